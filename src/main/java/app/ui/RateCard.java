/*
 * A result-page card that asks for a rating. It stays available once its view exists; before that
 * it needs the network, the rate switch on, no recorded rate click and a show count below the
 * maximum. createView inflates the layout once, picks one of two image sets by locale language and
 * opens the rate dialog on any tap. playHandAnimation chains animations over the four image fields
 * that createView fills, so it only works after createView.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.Locale;

public class RateCard extends CardBase {
    private static final int RATE_CARD_VERSION = 2;
    private View mView;
    private boolean viewCreated;

    public RateCard(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean isAvailable() {
        // After createView has run this returns true without checking the network or counters
        // again, so later changes to them no longer hide the card.
        return viewCreated || (NetUtils.isNetworkAvailable(mContext)
                && DataPipeManager.isRcSwitchOn()
                && !GlobalConfig.isRcHasClick()
                && GlobalConfig.getRcShowCount() < DataPipeManager.getMaxShow());
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The view is built only on the first call; later calls return the same instance and keep
        // the image fields already set.
        if (mView == null) {
            mView = inflater.inflate(R.layout.result_page_rate_card_layout, null);
            // The locale is read once and kept, so playHandAnimation later picks its hand
            // animation from the same language as the image set chosen here.
            if (mLocale == null) {
                mLocale = Locale.getDefault();
            }
            // For a language starting with ar, the first container is hidden, the second is shown,
            // and the image fields point at the second container's views; any other language uses
            // the first set.
            if (mLocale.getLanguage().startsWith("ar")) {
                mView.findViewById(R.id.outer_rly).setVisibility(View.INVISIBLE);
                mView.findViewById(R.id.outer_rly1).setVisibility(View.VISIBLE);
                finalImage = (ImageView) mView.findViewById(R.id.final_img1);
                fourImage = (ImageView) mView.findViewById(R.id.four_img1);
                oneImage = (ImageView) mView.findViewById(R.id.one_img1);
                handleImage = (ImageView) mView.findViewById(R.id.handle_img1);

            } else {
                finalImage = (ImageView) mView.findViewById(R.id.final_img);
                fourImage = (ImageView) mView.findViewById(R.id.four_img);
                oneImage = (ImageView) mView.findViewById(R.id.one_img);
                handleImage = (ImageView) mView.findViewById(R.id.handle_img);
            }
            // The cast holds because the constructor only accepts an Activity.
            mView.setOnClickListener(v -> RateDialog.rate((Activity) mContext));
            viewCreated = true;
        }

        return mView;
    }

    private Locale mLocale;
    /**
     * Chain: the hand animation runs on the handle; when it ends the handle shakes and the one
     * image scales; when the scale ends the final image is shown and animated while the other
     * three run the handle alpha and are then hidden. Returns early before createView, and a
     * non-null view also means mLocale is set.
     */
    public void playHandAnimation() {
        if (mView == null) {
            return;
        }

        animationStarted = true;
        // Every animation is loaded from the application context; only the hand animation has a
        // separate variant for ar languages, matching the image set.
        Animation handAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), mLocale.getLanguage().startsWith("ar") ? R.anim.rate_hand_trans_alpha_anim_ar : R.anim.rate_hand_trans_alpha_anim);
        Animation handleShake = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.optimize_trigger_handle_shake);
        Animation oneScale = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.optimize_trigger_onestar_scale);
        Animation outAlpha =  AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.optimize_tirgger_out_alpha);
        Animation handleAlpha = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.optimieze_trigger_handle_alpha_animation);
        Animation tipTranslate = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.optimize_trigger_tips_translate);

        handleAlpha.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                oneImage.setVisibility(View.INVISIBLE);
                fourImage.setVisibility(View.INVISIBLE);
                handleImage.setVisibility(View.INVISIBLE);

            }
        });
        oneScale.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                finalImage.setVisibility(View.VISIBLE);
                finalImage.startAnimation(outAlpha);
                // One handleAlpha instance drives three views, and its single end listener hides
                // all three.
                oneImage.startAnimation(handleAlpha);
                fourImage.startAnimation(handleAlpha);
                handleImage.startAnimation(handleAlpha);
            }
        });
        handAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                handleImage.startAnimation(handleShake);
                oneImage.startAnimation(oneScale);
            }
        });
        if (handleImage != null) {
            handleImage.setVisibility(View.VISIBLE);
            handleImage.startAnimation(handAnim);
        }
    }

    public ImageView finalImage;
    public ImageView oneImage;
    public ImageView handleImage;
    public ImageView fourImage;
    /**
     * Only ever set to true, once playHandAnimation passes its view check; nothing shown resets
     * it.
     */
    private boolean animationStarted;

    public boolean isAnimationStarted() {
        return animationStarted;
    }
}
