package net.velrotia.wenda;

import android.content.Intent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;

import org.robolectric.RuntimeEnvironment;

/** What the Q&A tests share: the state the Q&A login leaves, and reading multipart forms. */
final class Qa {
    static final String OK = "{\"success\":true,\"msg\":\"操作成功\"}";

    private Qa() {
    }

    /** Opens a Q&A screen (extras: key, value, ...) for a garage whose Q&A login (MainFragment.LoginWenda) gave wendaId 31. */
    static AppDriver open(Class<?> screen, Object... extras) {
        Garage.signIn();
        PrefsUtil.setPrefInt(RuntimeEnvironment.getApplication(), "wendaId", 31);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return AppDriver.open(intent);
    }

    /** The value of a form field in a multipart body. */
    static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:.+\r\n)*\r\n(.*)\r\n").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
