/*
 * Methods a view implements to show text, report password checks one field at a time, and announce
 * success.
 */
package net.velrotia.xmall.iview;

public interface IEditPasswordView {
    void showText(String text);

    void oldPasswordShort();

    void newPasswordShort();

    void rePasswordShort();

    void equalsPasswordShort();

    void noEqualsPasswordShort();

    void onSuccess();
}
