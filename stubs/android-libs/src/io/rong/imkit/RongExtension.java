/*
 * Replaces RongCloud IM's io.rong.imkit.RongExtension (not served by any registry): working
 * replacement, the conversation screen's input: text box, send button and plugin buttons.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * The input of one conversation. "发送" sends the typed text as a TextMessage and clears the box;
 * the plugin row holds one button per plugin of the registered extension modules.
 */
public class RongExtension extends LinearLayout {
    static final int REQUEST_PLUGIN = 0x52;

    private final EditText input;
    private final Button send;
    private final LinearLayout plugins;
    private Fragment fragment;
    private Conversation.ConversationType type;
    private String targetId;
    private IPluginModule pendingPlugin;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setHint("输入消息");
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.length() > 0 && send(TextMessage.obtain(text)) != null) input.setText("");
        });
        row.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        plugins = new LinearLayout(context);
        plugins.setOrientation(HORIZONTAL);
        addView(plugins, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the input to a conversation and fills the plugin row for its type. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.type = type;
        this.targetId = targetId;
        plugins.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            java.util.List<IPluginModule> list = module.getPluginModules(type);
            if (list == null) continue;
            for (IPluginModule plugin : list) {
                Button b = new Button(getContext());
                b.setText(plugin.obtainTitle(getContext()));
                b.setOnClickListener(v -> plugin.onClick(this.fragment, this));
                plugins.addView(b);
            }
        }
    }

    public EditText getInputEditText() {
        return input;
    }

    public Button getSendButton() {
        return send;
    }

    /** Sends content into the bound conversation; null when unbound or not connected. */
    public Message send(MessageContent content) {
        if (type == null || targetId == null) return null;
        return RongIM.getInstance().sendMessage(type, targetId, content);
    }

    /** Starts an activity for a plugin; its result goes back to that plugin. */
    public void startActivityForPluginResult(Intent intent, IPluginModule plugin) {
        pendingPlugin = plugin;
        if (fragment != null) fragment.startActivityForResult(intent, REQUEST_PLUGIN);
    }

    /** Hands an activity result to the plugin that started the activity. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PLUGIN && pendingPlugin != null) {
            IPluginModule plugin = pendingPlugin;
            pendingPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
