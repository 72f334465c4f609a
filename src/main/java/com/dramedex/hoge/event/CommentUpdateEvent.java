package com.dramedex.hoge.event;

/**
 * 评论条目发生变化
 */
public class CommentUpdateEvent {
}
