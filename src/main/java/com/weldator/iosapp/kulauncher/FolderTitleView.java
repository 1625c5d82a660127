package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The folder title
 */
public class FolderTitleView extends FrameLayout {

    private LinearLayout clearButton;
    private FrameLayout titleArea;
    private View titleBg;

    private Context context;
    private Handler handler = new Handler();

    private Folder folder;
    private String folderTitle;
    // 0: closed, 1: editing, -1: not set yet
    int pageState = -1;

    EditText titleEdit;

    TitleClickListener titleClickListener;


    public FolderTitleView(Context context) {
        super(context);

        bindContext();
    }

    public FolderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindContext();
    }

    public FolderTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bindContext();
    }

    private void bindContext() {
        context = getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated into this view here. The child lookups below, and every method
        // that uses titleEdit, depend on this having run.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.folder_title, this);

        titleArea = (FrameLayout) findViewById(R.id.folder_title_area);
        titleBg = findViewById(R.id.folder_title_bg);
        titleEdit = (EditText) findViewById(R.id.editFolderTitle);

        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The editor spans the display width minus the folder_distance dimension. For example,
        // 1080 px minus 60 px gives 1020 px.
        titleEdit.setWidth(dm.widthPixels - (int) getResources().getDimension(R.dimen.folder_distance));

        clearButton = (LinearLayout) findViewById(R.id.folder_title_clear);
        clearButton.setOnClickListener(new TitleClearClickListener(this));
    }

    /**
     * Show the title area with the folder's current title.
     *
     * @param animated whether the title opens in editing mode
     */
    public final void showTitle(boolean animated, Folder folder) {
        this.folder = folder;

        // A null title becomes an empty string. After this, folderTitle is never null, so
        // saveTitle always gets a non-null old value.
        folderTitle = folder.resolveTitle();
        if (folderTitle == null)
            folderTitle = "";

        titleEdit.setText(folderTitle);
        // Puts the cursor at the end of the text. This must follow setText, because the selection
        // is checked against the current text.
        titleEdit.setSelection(folderTitle.length());
        titleEdit.requestFocus();

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.folder_title_fade_in);
        titleArea.startAnimation(anim);

        setVisibility(View.VISIBLE);

        // The flag picks the state, not the animation: true opens editing, false closes. Either
        // way the alpha is set without animating. Since pageState starts at -1, the first call
        // always takes effect.
        setState(animated ? 1 : 0, false);
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    /**
     * Fade out the title area, save the edited title and hide the keyboard.
     */
    public final void hideTitle() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.folder_title_fade_out);
        anim.setAnimationListener(new FadeOutListener(this));
        titleArea.startAnimation(anim);
        // The title is saved right away, before the fade-out finishes.
        saveTitle(folderTitle, titleEdit.getText().toString());
        hideKeyboard();
    }

    /**
     * Set the state of the title view.
     *
     * @param state the state, 0 for closed and 1 for editing
     * @param runOnUi whether the alpha change is animated
     */
    final void setState(final int state, boolean runOnUi) {
        // Repeating the current state does nothing, so a second close does not save or hide the
        // keyboard again. Values other than 0 and 1 are stored but change no view.
        if (state == pageState) {
            return;
        }
        pageState = state;
        if (pageState == 1) { // 编辑
            if (runOnUi) {
                final ObjectAnimator clearAlpha = ObjectAnimator.ofFloat(clearButton, "alpha", new float[]{0.0f, 1.0f});
                final ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleBg, "alpha", new float[]{0.0f, 1.0f});
                final AnimatorSet as = new AnimatorSet();
                as.play(titleAlpha).with(clearAlpha);
                as.start();
            } else {
                ViewHelper.setAlpha(clearButton, 1.0f);
                ViewHelper.setAlpha(titleBg, 1.0f);
            }

            clearButton.setEnabled(true);
            titleEdit.setCursorVisible(true);
            titleEdit.setSelection(titleEdit.getText().length());
            // Selecting all after moving the cursor means the first keystroke replaces the whole
            // title.
            titleEdit.selectAll();
        } else if (pageState == 0) { // 关闭
            if (runOnUi) {
                final ObjectAnimator clearAlpha = ObjectAnimator.ofFloat(clearButton, "alpha", new float[]{1.0f, 0.0f});
                final ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleBg, "alpha", new float[]{1.0f, 0.0f});
                final AnimatorSet as = new AnimatorSet();
                as.play(titleAlpha).with(clearAlpha);
                as.start();
            } else {
                ViewHelper.setAlpha(clearButton, 0.0f);
                ViewHelper.setAlpha(titleBg, 0.0f);
            }

            clearButton.setEnabled(false);
            titleEdit.setCursorVisible(false);

            // Closing commits the edit. An unchanged or blank entry is reverted instead.
            saveTitle(folderTitle, titleEdit.getText().toString());
            hideKeyboard();
        }
    }

    // Forces the soft keyboard open for the title editor
    static void showKeyboard(FolderTitleView view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view.titleEdit, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    private int getTrimTextLength() {
        return titleEdit.getText().toString().trim().length();
    }

    /**
     * Saves only when both strings are non-null, the new one differs, and it is not blank after
     * trimming. The folder is renamed on the folder itself and, if a Home exists, through its
     * folder controller. Otherwise the editor text is reset to the old title; for example, old
     * "Games" with new "  " resets to "Games". On a save, folderTitle is updated to the new title.
     */
    private void saveTitle(String strOld, String strNew) {
        if (strOld != null && strNew != null && !strOld.equals(strNew) && !strNew.trim().equals("")) {
            folder.setTitle(strNew);
            folderTitle = strNew;

            final LauncherApplication app = (LauncherApplication) LauncherApplication.context;
            final Home home = app.getHome();
            if (null != home) {
                home.database.renameFolder(folder, strNew);
            }
        } else {
            titleEdit.setText(strOld);
        }
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * Must be called after inflation, since it attaches a click listener to titleEdit. The stored
     * listener is not invoked here.
     */
    public void setTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        titleEdit.setOnClickListener(new TitleCloseClickListener(this));
    }
}
