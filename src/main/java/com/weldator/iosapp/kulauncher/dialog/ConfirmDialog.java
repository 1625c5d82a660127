/*
 * A two-button confirmation dialog that shows a title and message and, when OK is pressed, may
 * start a DatabaseBackupTask chosen by an integer action code, then notifies the ConfirmListener
 * and dismisses. The action code is fixed at construction, and the three-argument constructor
 * leaves it at -1, which starts no task. The listener is a public field that the caller assigns
 * after construction and may leave null, in which case the buttons only dismiss.
 */
package com.weldator.iosapp.kulauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.utilities.DatabaseBackupTask;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Button callbacks: onConfirm runs after any DatabaseBackupTask execute call has been made,
     * and onCancel runs just before dismissal.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private int actionType;
    private Context context;
    public ConfirmListener listener;
    private String message;
    private String title;

    public ConfirmDialog(Context context, String title, String text) {
        super(context, R.style.single_choice_Dialog);
        this.context = null;
        this.title = null;
        message = null;
        actionType = -1;
        this.context = context;
        this.title = title;
        message = text;
    }

    /**
     * The flag becomes actionType, which onClick maps to a database task when OK is pressed.
     */
    public ConfirmDialog(Context context, String title, String text, int flag) {
        super(context, R.style.single_choice_Dialog);
        this.context = null;
        this.title = null;
        message = null;
        actionType = -1;
        this.context = context;
        this.title = title;
        message = text;
        actionType = flag;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "layout_inflater" is the system service name for LayoutInflater; with a null parent, the
        // root's layout parameters from the XML are not applied.
        View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.desk_setting_dialog, null);
        ((TextView) view.findViewById(R.id.desk_setting_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.desk_setting_dialog_text)).setText(message);
        ((Button) view.findViewById(R.id.desk_setting_dialog_ok)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.desk_setting_dialog_cancel)).setOnClickListener(this);
        setContentView(view);
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.desk_setting_dialog_ok:
                LauncherApplication app;
                // Action codes: 0 runs the backup argument, 1 or 3 run the restore argument, and 2
                // runs the default argument. Any other value, such as the default -1, starts
                // nothing. For example, 3 fails the first test, then fails the (not 1 and not 3)
                // test, and lands in the final else branch.
                if (actionType == 0) {
                    app = LauncherApplication.getInstance();
                    new DatabaseBackupTask(app).execute(new String[]{"backupDatabase"});
                } else if (actionType != 1 && actionType != 3) {
                    if (actionType == 2) {
                        app = LauncherApplication.getInstance();
                        new DatabaseBackupTask(app).execute(new String[]{"defaultDatabase"});
                    }
                } else {
                    app = LauncherApplication.getInstance();
                    new DatabaseBackupTask(app).execute(new String[]{"restroeDatabase"});
                }

                // The listener is told about OK whatever the action code was, including when no
                // task was started.
                if (listener != null) {
                    listener.onConfirm();
                }

                // OK and Cancel both dismiss, each after telling the listener.
                dismiss();
                break;
            case R.id.desk_setting_dialog_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
