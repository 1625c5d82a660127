/*
 * A bar holding a single-line text field with a clear button and a send button, drawn at an
 * adjustable overall opacity. Clear empties the field and forces the soft keyboard open. Send
 * starts a background NoticeSendTask when there is text, then hides the keyboard and the bar,
 * shows a success toast and empties the field. The static postWord sends a word in an HTTP POST
 * and returns the response body, and the static filterWords masks listed words.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.common.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Bar with a single-line input whose text is posted to a server.
 * 
 */
public class NoticeBar extends RelativeLayout implements View.OnClickListener {

    ImageView clearButton;
    private TextView  sendButton;

    private EditText input;
    /**
     * Opacity from 0 to 255 applied to the whole bar in dispatchDraw; at 255 the children draw
     * directly, without the offscreen buffer.
     */
    private int alpha = 255;
    private TextWatcher watcher = new NoticeTextWatcher(this);
    
    Context context;

    /**
     * Held softly so the offscreen bitmap can be reclaimed under memory pressure; getBuffer then
     * creates a new one.
     */
    private SoftReference<Bitmap> bufferRef;

    // Masks a few offensive words with asterisks
    static String filterWords(String s) {
        // Every occurrence of each listed word is replaced by "**", whatever the word's length, in
        // list order.
        List<String> list = new ArrayList<>();
        list.add("\u50bb\u903c");
        list.add("\u64cd");
        list.add("\u4f60\u5988");
        for (int i = 0; i < list.size(); i++) {
            if (s.indexOf(list.get(i)) != -1) {
                s = s.replace(list.get(i), "**");
            }
        }
        return s;
    }
    
    public NoticeBar(Context context) {
        super(context);

        init(context);
    }

    public NoticeBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public NoticeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }
    
    /**
     * Returns the cached bitmap only if it still exists and matches the view's current size. A
     * bitmap of the wrong size is recycled, and a new ARGB_8888 bitmap of the view size is created
     * and cached.
     */
    private Bitmap getBuffer() {
        Bitmap buffer = null;
        if (bufferRef != null) {
            buffer = bufferRef.get();
            if (buffer != null) {
                if (buffer.getWidth() == getWidth() && buffer.getHeight() == getHeight()) {
                    return buffer;
                } else {
                    buffer.recycle();
                }
            }
        }
        buffer = BitmapUtils.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bufferRef = new SoftReference<Bitmap>(buffer);
        
        return buffer;
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.notice_bar_layout, this, true);

        clearButton = (ImageView) findViewById(R.id.notice_bar_clear);
        clearButton.setOnClickListener(this);

        sendButton = (TextView) findViewById(R.id.notice_bar_send);
        sendButton.setOnClickListener(this);

        input = (EditText) findViewById(R.id.notice_bar_edit);
        input.setSingleLine();
        input.addTextChangedListener(watcher);
        // This must come after input is assigned, because the override below dereferences input.
        // The field stays unfocusable until setFocusable(true) is called.
        setFocusable(false);
        this.context = context;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (alpha == 255) {
            super.dispatchDraw(canvas);
        } else {
        	// Children are rendered into the offscreen bitmap, which is first wiped to transparent
        	// in SRC mode so the previous frame does not show through. The result is drawn once
        	// with the paint alpha; for example, an alpha of 128 draws the whole bar at about half
        	// opacity.
        	Bitmap bitmap = getBuffer();
            Canvas cacheCanvas = new Canvas(bitmap);
            // 清空
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            super.dispatchDraw(cacheCanvas);
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    public String getText() {
        return input.getText().toString();
    }

    public int getTextLength() {
        return input.getText().length();
    }

    public int getTextTrimLength() {
        return getText().trim().length();
    }

    /**
     * This overload takes 0 to 255 rather than View's float alpha, and it only affects drawing
     * through dispatchDraw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Only the inner field's focusability changes; the bar's own focusable flag is left as it
        // was, since super is not called.
        input.setFocusable(focusable);
        input.setFocusableInTouchMode(focusable);
    }

    public void setText(String str) {
        input.setText(str);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.notice_bar_clear: {
            input.setText("");
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
            break;
        }
        case R.id.notice_bar_send: {
            // The task starts only for non-empty text, but the bar is hidden, the toast shown and
            // the field cleared either way, without waiting for the thread.
            if(getText() != null && getText().length()>0){
                new Thread(new NoticeSendTask(this)).start();
            }
            
            setFocusable(false);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            this.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.notice_send_ok), Toast.LENGTH_SHORT).show();
            input.setText("");
            break;
        } 
        default:
            break;
        }
    }
    
    static String postWord(String word) {
        String result = "";
        HttpURLConnection urlConnection = null;

        try {
            // The word is URL-encoded as UTF-8 into a single form field. The body length is fixed
            // in advance, so the connection streams exactly these bytes.
            byte[] data = ("word=" + URLEncoder.encode(String.valueOf(word), "UTF-8")).getBytes();
            // The endpoint comes from the notice.url system property, with a built-in default when
            // it is unset.
            URL url = new URL(System.getProperty("notice.url", "http://notice.example/oneword/"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setFixedLengthStreamingMode(data.length);
            urlConnection.connect();

            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(data);
            os.flush();
            os.close();

            InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(reader);
            
            String line;
            // Response lines are joined without their line breaks.
            while ((line = br.readLine()) != null) {
                result += line;
            }
            
            reader.close();

            urlConnection.disconnect();

        } catch (Exception e) {
            // Any failure while connecting, writing or reading returns "error", and any text
            // already read is discarded.
            result = "error";
            new StringBuilder().append("NoticeBar postHttpData error == ").append(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }
    
    
}
