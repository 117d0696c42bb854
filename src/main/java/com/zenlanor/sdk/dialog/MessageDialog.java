/*
 * Shows a plain text message inside the AbsDialog frame. setMessage and setMessageGravity both
 * write to messageText, which stays null until createContentView has inflated the layout.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sdk.util.ResourceIds;

/**
 * 自定义消息对话框
 */
public class MessageDialog extends AbsDialog {

    // 消息内容
    private TextView messageText;

    public MessageDialog(Activity activity) {
        super(activity);
    }

    public void setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(ResourceIds.e.u, null);
        messageText = (TextView) view.findViewById(ResourceIds.d.ct);
        return view;
    }
}
