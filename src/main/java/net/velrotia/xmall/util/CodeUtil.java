/*
 * Makes a 200 x 80 check-code picture holding four random characters and keeps the code so getCode
 * can compare it afterwards. getCode returns null until createBitmap first runs, and each later
 * createBitmap replaces the code. The one shared instance means every screen sees the latest code.
 */
package net.velrotia.xmall.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A picture check code: createBitmap draws four new random characters, getCode gives them.
 */
public class CodeUtil {
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static CodeUtil instance;

    private final Random random = new Random();
    private String code;

    public static synchronized CodeUtil getInstance() {
        if (instance == null) {
            instance = new CodeUtil();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is 48 pixels high, 0.6 of the 80-pixel picture.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Each channel stays below 150, so every character is dark enough to read on the white
            // ground.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters start 42.5 pixels apart (170 / 4): x is 15, 57.5, 100 and 142.5; the
            // baseline sits near 56 and shifts by -5 to +4 pixels.
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 30) / 4f,
                    HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
        }
        // Four noise lines in any colour, drawn from and to random points over the text.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
