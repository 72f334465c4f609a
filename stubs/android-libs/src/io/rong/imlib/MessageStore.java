/*
 * Part of the RongCloud IM stand-in (io.rong.imlib, not served by any registry): working
 * replacement of the SDK's on-device message database.
 */
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Messages kept on this device in SQLite, per signed-in user (owner). Conversations are the
 * distinct (type, target) pairs of an owner's messages; unread = received messages not yet read.
 */
class MessageStore extends SQLiteOpenHelper {
    private static final String T = "messages";

    MessageStore(Context context, String appKey) {
        super(context, "rong_im_" + String.valueOf(appKey).replaceAll("\\W", "_") + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + T + " (id integer primary key autoincrement, owner text not null,"
                + " type integer not null, target text not null, sender text, direction integer not null,"
                + " read integer not null, sent_time integer not null, uid text, object text, content text, extra text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized Message insert(String owner, Message m) {
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("type", m.getConversationType().getValue());
        v.put("target", m.getTargetId());
        v.put("sender", m.getSenderUserId());
        v.put("direction", m.getMessageDirection().ordinal());
        v.put("read", m.getReceivedStatus().isRead() ? 1 : 0);
        v.put("sent_time", m.getSentTime());
        v.put("uid", m.getUId());
        MessageContent c = m.getContent();
        v.put("object", c == null ? null : c.getObjectName());
        v.put("content", c == null ? null : c.encodeContent());
        v.put("extra", c == null ? null : c.encodeExtra());
        m.setMessageId((int) getWritableDatabase().insert(T, null, v));
        return m;
    }

    synchronized List<Message> messages(String owner, Conversation.ConversationType type, String target) {
        return query("owner = ? and type = ? and target = ?",
                new String[]{owner, String.valueOf(type.getValue()), target}, "id asc", null);
    }

    /** Conversations of these types (all types when none given), the latest first. */
    synchronized List<Conversation> conversations(String owner, Conversation.ConversationType... types) {
        StringBuilder where = new StringBuilder("id in (select max(id) from " + T + " where owner = ?");
        List<String> args = new ArrayList<>();
        args.add(owner);
        if (types != null && types.length > 0) {
            where.append(" and type in (");
            for (int i = 0; i < types.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(types[i].getValue()));
            }
            where.append(")");
        }
        where.append(" group by type, target)");
        List<Conversation> out = new ArrayList<>();
        for (Message last : query(where.toString(), args.toArray(new String[0]), "sent_time desc, id desc", null)) {
            out.add(new Conversation(last.getConversationType(), last.getTargetId(), last,
                    unread(owner, last.getConversationType(), last.getTargetId())));
        }
        return out;
    }

    /** Unread received messages of one conversation, or of every conversation of a type when target is null. */
    synchronized int unread(String owner, Conversation.ConversationType type, String target) {
        String where = "owner = ? and type = ? and direction = " + Message.MessageDirection.RECEIVE.ordinal()
                + " and read = 0" + (target == null ? "" : " and target = ?");
        String[] args = target == null ? new String[]{owner, String.valueOf(type.getValue())}
                : new String[]{owner, String.valueOf(type.getValue()), target};
        try (Cursor c = getReadableDatabase().rawQuery("select count(*) from " + T + " where " + where, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Marks one conversation's messages read; returns how many changed. */
    synchronized int markRead(String owner, Conversation.ConversationType type, String target) {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        return getWritableDatabase().update(T, v, "owner = ? and type = ? and target = ? and read = 0",
                new String[]{owner, String.valueOf(type.getValue()), target});
    }

    private List<Message> query(String where, String[] args, String order, String limit) {
        List<Message> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(T, null, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                Message m = new Message();
                m.setMessageId(c.getInt(c.getColumnIndexOrThrow("id")));
                m.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndexOrThrow("type"))));
                m.setTargetId(c.getString(c.getColumnIndexOrThrow("target")));
                m.setSenderUserId(c.getString(c.getColumnIndexOrThrow("sender")));
                m.setMessageDirection(Message.MessageDirection.values()[c.getInt(c.getColumnIndexOrThrow("direction"))]);
                m.setReceivedStatus(new Message.ReceivedStatus(c.getInt(c.getColumnIndexOrThrow("read"))));
                m.setSentTime(c.getLong(c.getColumnIndexOrThrow("sent_time")));
                m.setUId(c.getString(c.getColumnIndexOrThrow("uid")));
                String object = c.getString(c.getColumnIndexOrThrow("object"));
                String content = c.getString(c.getColumnIndexOrThrow("content"));
                // Only image messages are rebuilt as ImageMessage; a message with any other object
                // name comes back from this stub as a TextMessage holding the stored content and
                // extra, whereas the RongCloud SDK decodes a stored message into the content class
                // registered for its object name.
                if (ImageMessage.OBJECT_NAME.equals(object)) {
                    m.setContent(ImageMessage.obtain(content == null ? null : Uri.parse(content)));
                } else {
                    TextMessage text = TextMessage.obtain(content);
                    text.setExtra(c.getString(c.getColumnIndexOrThrow("extra")));
                    m.setContent(text);
                }
                out.add(m);
            }
        }
        return out;
    }
}
