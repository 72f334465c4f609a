/*
 * Screen listing the user's own comments, wiring AdapterComment, the userCommentsList request and
 * the comments title into the shared list flow of UserCombineNewsDelegate.
 */
package com.dramedex.user.delegate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.event.CommentUpdateEvent;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.user.R;
import com.dramedex.user.UserApi;
import com.dramedex.user.adapter.AdapterComment;
import com.dramedex.user.model.Comment;

import io.reactivex.Observable;

import java.util.List;

public class UserCommentsDelegate extends UserCombineNewsDelegate<Comment> {

    @Override
    public BaseQuickAdapter<Comment, BaseViewHolder> buildAdapter() {
        return new AdapterComment(this);
    }

    @Override
    public Class<?> registerUpdateEvent() {
        // A CommentUpdateEvent on the bus marks this list stale, so it reloads on the next
        // ResumeEvent.
        return CommentUpdateEvent.class;
    }

    @Override
    public Observable<ZwResult<List<Comment>>> buildObservable(Object... params) {
        return RetrofitManager.getApi(UserApi.class).userCommentsList();
    }

    @Override
    public String title() {
        return getString(R.string.user_my_comments);
    }

}
