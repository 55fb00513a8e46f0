/*
 * Collects the old, new and repeated passwords from three fields and hands them, with the user id
 * read from preferences, to EditPasswordPresenter when submit is pressed. The presenter answers
 * through the IEditPasswordView callbacks here. Each rejected case shows a short toast, while
 * onSuccess opens MainActivity with a logout action and closes this screen.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import net.velrotia.xmall.R;
import net.velrotia.xmall.iview.IEditPasswordView;
import net.velrotia.xmall.presenter.EditPasswordPresenter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;

public class PasswordEditActivity extends BaseActivity implements IEditPasswordView {

    private static final String TAG = "PasswordEditActivity";

    private ImageButton backBtn;

    private Button submitBtn;

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText repeatPasswordEdit;

    private EditPasswordPresenter editPasswordPresenter;

    private Long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_edit);
        initUI();
    }

    private void initUI() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity is passed twice and implements IEditPasswordView, so every result of
        // editPassword comes back to the callback methods below.
        editPasswordPresenter = new EditPasswordPresenter(this, this);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new PasswordEditOnClickListener());

        // Read once when the screen is built, so a user id changed in preferences later is not
        // seen until the activity is recreated.
        userId = PreferenceUtil.getInstance(PasswordEditActivity.this).getUserId();

        oldPasswordEdit = (EditText) findViewById(R.id.oldPasswordEdit);
        newPasswordEdit = (EditText) findViewById(R.id.newPasswordEdit);
        repeatPasswordEdit = (EditText) findViewById(R.id.repeatPasswordEdit);
    }

    /**
     * The three length callbacks share one message, which says the password may not be shorter
     * than six characters; the user is not told which field failed.
     */
    @Override
    public void oldPasswordShort() {
        showToast("密码不能小于6位");
    }

    @Override
    public void newPasswordShort() {
        showToast("密码不能小于6位");
    }

    @Override
    public void rePasswordShort() {
        showToast("密码不能小于6位");
    }

    @Override
    public void noEqualsPasswordShort() {
        showToast("两次密码不同");
    }

    @Override
    public void equalsPasswordShort() {
        showToast("新密码不能与原密码相同");
    }

    @Override
    public void onSuccess() {
        // The "action" extra set to "logout" goes to MainActivity, and finish() removes this
        // screen so Back cannot return to the form after the change.
        Intent intent = new Intent(PasswordEditActivity.this, MainActivity.class);
        intent.putExtra("action", "logout");
        startActivity(intent);
        finish();
    }

    @Override
    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private class PasswordEditOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener is attached only to submitBtn, so in practice only the first case runs.
            switch (v.getId()) {
                case R.id.submitBtn:
                    // Texts are read at click time and passed untrimmed, so empty fields reach the
                    // presenter as empty strings.
                    String oldPassword = oldPasswordEdit.getText().toString();
                    String newPassword = newPasswordEdit.getText().toString();
                    String repeatPassword = repeatPasswordEdit.getText().toString();
                    editPasswordPresenter.editPassword(oldPassword, newPassword, repeatPassword, userId);
                    break;
                default:
                    break;
            }
        }

    }

}
