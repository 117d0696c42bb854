/*
 * Dialog activity that asks the user to confirm an install. It shows the HTML message from the
 * "key_msg" extra left-aligned and, on the positive button, hands the path from "key_file_path" to
 * InstallHelper. The base class then finishes the activity.
 */
package com.zenlanor.sdk.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenlanor.sdk.core.InstallHelper;
import com.zenlanor.sdk.util.ResourceIds;

public class InstallConfirmActivity extends AbsDialogActivity {

    private TextView messageView;
    private String filePath;
    private String message;

    @Override
    protected View createContentView() {
        View root = getLayoutInflater().inflate(ResourceIds.layout.messageContent, null);
        messageView = (TextView) root.findViewById(ResourceIds.id.messageText);
        messageView.setGravity(Gravity.LEFT);
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多私服游戏");
        message = getIntent().getStringExtra("key_msg");
        filePath = getIntent().getStringExtra("key_file_path");
        // With a missing or empty message, the text view keeps whatever the layout provides.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(Html.fromHtml(message));
        }
        setPositiveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the path read in onCreate. AbsDialogActivity finishes the activity after
                // this listener returns.
                InstallHelper.getInstance().installFile(filePath);
            }
        });
        setPositiveText("立即安装");
    }

}
