/*
 * Builds the preview screen in code, with no layout file: the picture fills the space above a bar
 * that holds an "original" check box and a send button. The send listener captures the incoming
 * path and the box, so the result carries whatever the box shows at the moment of the tap.
 */
package net.velrotia.chaim.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows a photo before it is sent (extra "path"). Sending returns RESULT_OK with the same "path"
 * and "isOri": whether it goes as the original instead of a shrunk copy.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of each side: a 4000x3000 photo is shown as
        // 1000x750, about a sixteenth of the memory. The file whose path is returned is not
        // changed.
        options.inSampleSize = 4;
        ImageView imageView = new ImageView(this);
        // If the path is null or the file cannot be decoded, decodeFile returns null and the
        // picture stays empty, while send still returns the same path.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // Height 0 with weight 1 gives the picture all the height the bar leaves.
        content.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        final CheckBox original = new CheckBox(this);
        original.setText("原图");
        bar.addView(original, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("isOri", original.isChecked());
                // Leaving with back instead of send keeps the default RESULT_CANCELED, and no
                // extras come back.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        bar.addView(send);
        content.addView(bar);
        setContentView(content);
    }
}
