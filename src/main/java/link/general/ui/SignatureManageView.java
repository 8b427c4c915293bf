package link.general.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import link.babysdays.R;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;

/**
 * A signature field: the signer's name ({@link #tifName}) above the signature image.
 * <ul>
 * <li>read-only: shows a stored signature ({@link #loadSignature(String)}) or a drawn one;</li>
 * <li>edit mode ({@link #setEditMode(ISignatureManageView)}): a tap opens the signing pad
 * (AddSignFragment) over the screen; the drawn signature is shown and reported to the listener
 * ({@link ISignatureManageView#onSignatureAdded}); a tap on a signed field clears it
 * ({@link ISignatureManageView#onSignatureRemoved}).</li>
 * </ul>
 * The drawn signature is available as a base64 PNG ({@link #getImageBase64()}).
 */
public class SignatureManageView extends LinearLayout implements AddSignFragment.IAddSignature {

    /** Told when a signature is drawn or cleared. */
    public interface ISignatureManageView {
        void onSignatureAdded(SignatureManageView view);

        void onSignatureRemoved(SignatureManageView view);
    }

    public TextInputField tifName;
    private ImageView signatureImage;
    private TextView signHint;

    private ISignatureManageView listener;
    private boolean editMode = false;
    private boolean hasSignature = false;
    private String imageBase64;

    public SignatureManageView(Context context) {
        super(context);
        init(context);
    }

    public SignatureManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignatureManageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        tifName = new TextInputField(context);
        addView(tifName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int height = getResources().getDimensionPixelSize(R.dimen.s78p);
        signatureImage = new ImageView(context);
        signatureImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        signatureImage.setBackgroundResource(R.drawable.background_card_rounded_w_border);
        addView(signatureImage, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        signHint = new TextView(context);
        signHint.setGravity(Gravity.CENTER);
        signHint.setText(R.string.toolbar_title_sign);
        signHint.setTextColor(ImageUtils.getThemeColor(context, R.attr._Text_input_hint_idle_color));
        signHint.setVisibility(GONE);
        addView(signHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener onSignatureClick = v -> {
            if (!editMode) return;
            if (hasSignature) {
                clear();
            } else {
                openSigningPad();
            }
        };
        signatureImage.setOnClickListener(onSignatureClick);
        signHint.setOnClickListener(onSignatureClick);
    }

    // ----------------------------------------------------------------- name

    public void setText(String text) {
        tifName.setText(text);
    }

    public String getText() {
        return tifName.getText() != null ? tifName.getText().toString() : "";
    }

    public void setHint(String hint) {
        tifName.setHint(hint);
    }

    public void setHint(int hint) {
        tifName.setHint(hint);
    }

    /** Hides the name: the field is only the signature. */
    public void setNoNameMode() {
        tifName.setVisibility(GONE);
    }

    // ----------------------------------------------------------------- modes

    /** The field can be signed (and cleared) by tapping it; the listener hears about it. */
    public void setEditMode(ISignatureManageView listener) {
        this.listener = listener;
        editMode = true;
        tifName.editText.setEnabled(true);
        signHint.setVisibility(hasSignature ? GONE : VISIBLE);
    }

    /** Shows the name and signature only. */
    public void setReadOnlyMode() {
        editMode = false;
        tifName.editText.setEnabled(false);
        signHint.setVisibility(GONE);
    }

    // ----------------------------------------------------------------- signature

    /** Shows a stored signature; the path is relative to the nursery's site. */
    public void loadSignature(String url) {
        if (TextUtils.isEmpty(url)) return;
        hasSignature = true;
        signHint.setVisibility(GONE);
        PicassoTrustAll.loadSignature(url, signatureImage);
    }

    public void setImageBitmap(Bitmap bitmap) {
        signatureImage.setImageBitmap(bitmap);
        hasSignature = bitmap != null;
        imageBase64 = bitmap != null ? ImageUtils.convertToBase64FromBitmapPNG(bitmap) : null;
        signHint.setVisibility(editMode && !hasSignature ? VISIBLE : GONE);
    }

    public boolean hasSignature() {
        return hasSignature;
    }

    /** The drawn signature as a base64 PNG, or null when none was drawn here. */
    public String getImageBase64() {
        return imageBase64;
    }

    /** Removes the signature and tells the listener. */
    public void clear() {
        signatureImage.setImageDrawable(null);
        hasSignature = false;
        imageBase64 = null;
        signHint.setVisibility(editMode ? VISIBLE : GONE);
        if (listener != null) {
            listener.onSignatureRemoved(this);
        }
    }

    private void openSigningPad() {
        if (!(getContext() instanceof FragmentActivity)) return;
        AddSignFragment fragment = new AddSignFragment();
        fragment.setCallback(this);
        ((FragmentActivity) getContext()).getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(AddSignFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onGotSignature(Bitmap bitmap) {
        if (bitmap == null) return;
        setImageBitmap(bitmap);
        if (listener != null) {
            listener.onSignatureAdded(this);
        }
    }
}
