/*
 * Validates an old, a new and a repeated password, then submits the change through
 * EditPasswordModel and reports the outcome to the view. editPassword runs its checks in a fixed
 * order and stops at the first failure, so the view gets at most one validation message per call.
 * Only after every check passes does it build a new model for this request. Its callback maps a
 * server success flag, a server message, an exception or a failure text to view calls.
 */
package net.velrotia.xmall.presenter;

import android.content.Context;
import android.text.TextUtils;

import net.velrotia.xmall.iview.IEditPasswordView;
import net.velrotia.xmall.model.EditPasswordModel;
import net.velrotia.xmall.model.ModelCallback;
import net.velrotia.xmall.vo.BaseVO;

/**
 * Description:修改密码Presenter
 */
public class EditPasswordPresenter {

    private Context context;

    private IEditPasswordView editPasswordView;

    private EditPasswordModel editPasswordModel;

    public EditPasswordPresenter(IEditPasswordView editPasswordView, Context context) {
        this.editPasswordView = editPasswordView;
        this.context = context;
    }

    /**
     * userId goes to the model unchecked; only the three password strings are validated here.
     */
    public void editPassword(String oldPassword, String newPassword, String rePassword, Long userId) {

        // isEmpty also catches null, so a null value takes this branch before equals is called on
        // it below.
        if (TextUtils.isEmpty(oldPassword) || !isPasswordValid(oldPassword)) {
            editPasswordView.oldPasswordShort();
            return;
        }

        if (TextUtils.isEmpty(newPassword) || !isPasswordValid(newPassword)) {
            editPasswordView.newPasswordShort();
            return;
        }

        if (TextUtils.isEmpty(rePassword) || !isPasswordValid(rePassword)) {
            editPasswordView.rePasswordShort();
            return;
        }

        // Example: new "abcdef1" and repeat "abcdef2" both pass the length check and then stop
        // here.
        if (!newPassword.equals(rePassword)) {
            editPasswordView.noEqualsPasswordShort();
            return;
        }

        // Reusing the old password is refused before any request is sent.
        if(oldPassword.equals(newPassword)){
            editPasswordView.equalsPasswordShort();
            return;
        }

        editPasswordModel = new EditPasswordModel(oldPassword, newPassword, context,userId);
        editPasswordModel.request(new ModelCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO result, Object... tag) {
                // A response can arrive without a transport error yet carry a refusal; in that
                // case the server's own message is shown.
                if(result.isSuccess()){
                    editPasswordView.onSuccess();
                    editPasswordView.showText("修改成功！");
                }else{
                    editPasswordView.showText(result.getMsg());
                }
            }

            @Override
            public void onException(int exceptionStatus, Exception e, Object... tag) {
                editPasswordView.showText("服务器异常，请稍后再试");
            }

            @Override
            public void onFailure(String errMsg, Object... tag) {
                editPasswordView.showText(errMsg);
            }

            @Override
            public void onFinish(Object... tag) {

            }
        },context);

    }

    /**
     * A password needs at least six characters: "abcde" (5) fails and "abcdef" (6) passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

}
