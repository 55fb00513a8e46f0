package net.velrotia.xmall.ui.owner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.MyPhotoFragment;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * The shop's photo album (MyPhotoFragment) with the edit and delete buttons that drive it.
 */
public class PhotoActivity extends BaseActivity {

    /**
     * What the album does on a button: isDelete is false for 编辑/完成 (isEdit tells which) and
     * true for 删除, which deletes the checked photos.
     */
    public interface EditMode {
        void clickEdit(boolean isEdit, boolean isDelete);
    }

    private EditMode editMode;
    private boolean isEdit;
    private TextView editBtn;
    private Button deleteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initBackBtn();
        editBtn = (TextView) findViewById(R.id.editBtn);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                showButtons();
                editMode.clickEdit(isEdit, false);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode.clickEdit(false, true);
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.photoContainer, MyPhotoFragment.newInstance("", ""))
                    .commit();
        }
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    /**
     * Back to browsing, as after a reload of the album.
     */
    public void initButton() {
        isEdit = false;
        showButtons();
    }

    public void setDeleteNum(int num) {
        deleteBtn.setText("删除(" + num + ")");
    }

    private void showButtons() {
        editBtn.setText(isEdit ? "完成" : "编辑");
        deleteBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }
}
