/*
 * Builds a news-teaser card whose layout, styling and footer behaviour come from a TeaserConfig
 * fixed at construction. The constructor stores the config, then init sizes the card, inflates the
 * vertical or horizontal layout, looks up the child views and runs setupUi once to apply
 * config-driven styling. bind then fills the views from a Teaser each time it is called, and does
 * nothing if the host activity is gone. Flags in the config, such as bottom-icon visibility and
 * tag enablement, decide whether several setters act at all. Clicks on the bookmark, comment and
 * tag views are exposed as Observables that emit a shared marker object.
 */
package app.teaser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.card.MaterialCardView;
import com.jakewharton.rxbinding3.view.RxView;
import com.rbelchior.tmbutton.TMButton;
import com.bumptech.glide.Glide;
import com.jaltevio.shared.util.AppLogger;
import com.jaltevio.shared.util.RxUtils;
import com.jaltevio.shared.util.ViewUtils;
import com.jaltevio.sharedui.ext.ColorExtKt;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

public class TeaserView extends MaterialCardView implements TeaserCardView {

    //extending 14dp around the bookmark icon
    private static final Rect bookmarkFocusRect = getBookmarksExpandedFocusRect();
    ConstraintLayout rootLayout;
    TextView headline;
    TextView leadText;
    TextView tag;
    ImageView image;
    AppCompatImageView fab;
    TextView flag;
    View separator;
    TextView timestamp;
    TextView commentText;
    ImageView commentImage;
    TMButton bookmark;
    private Drawable placeholder;
    private ObjectAnimator flagAnimator;
    private Drawable flagIcon;
    /**
     * Must be assigned before init runs, because init reads it for the layout choice and for every
     * setup step.
     */
    private final TeaserConfig config;

    public TeaserView(Context context, TeaserConfig config) {
        super(context);
        this.config = config;
        init(context);
    }

    private void setTimestamp(String timestamp) {
        // With bottom icons hidden, the footer views are GONE from setupBottomIcons, so the
        // timestamp text is never set.
        if (!config.isBottomIconsVisible()) return;
        this.timestamp.setText(timestamp);
    }

    private void setupImageOutline() {
        if (Build.VERSION.SDK_INT >= 21) {
            // The outline clip relies on the background drawable set next; setImage keeps that
            // background on this path by changing only its tint.
            image.setClipToOutline(true);
            image.setBackgroundResource(R.drawable.teaser_image_outline);
        }
    }

    private void setupFlagAnimator() {
        flagIcon = LiveIndicator.createDotDrawable(getContext());
        flagAnimator = LiveIndicator.createPulseAnimator(flagIcon);
    }

    private void setupFabSize() {
        // The width and height both come from getFabSize, so the button is square, and the padding
        // is the same on all four sides.
        fab.getLayoutParams().width = config.getFabSize(getContext());
        fab.getLayoutParams().height = config.getFabSize(getContext());
        int padding = config.getFabPadding(getContext());
        fab.setPadding(padding, padding, padding, padding);
    }

    private void setupTagClickable() {
        if (config.isTagEnabled()) {
            tag.setClickable(true);
            tag.setFocusable(true);
        } else {
            tag.setClickable(false);
            tag.setFocusable(false);
        }
    }

    private static void showView(View view) {
        view.setVisibility(VISIBLE);
    }

    private void showBottomViews() {
        // Makes visible whichever views getBottomViews returns for the current orientation.
        for (View v : getBottomViews()) {
            showView(v);
        }
    }

    private void adjustBottomMargin() {
        int bottommargin = getResources().getDimensionPixelSize(R.dimen.teaser_gap_normal);
        // The cast holds because the layout is inflated with this card, a FrameLayout subclass, as
        // its parent. Only the bottom margin is replaced; the other three are copied from the
        // existing params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getRootConstraintLayout().getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottommargin);
    }

    private void scheduleTouchDelegate() {
        // Deferred with post so the delegate is built after the view has had a chance to be laid
        // out, when the bookmark's bounds are known.
        post(this::updateTouchDelegate);
    }

    private static void invisibleView(View v) {
        v.setVisibility(INVISIBLE);
    }

    private static Rect getBookmarksExpandedFocusRect() {
        int dp = (int) AppLogger.dpToPx(14);
        return new Rect(dp, dp, dp, dp);
    }

    private List<View> getBottomViews() {
        // The separator is included only in vertical mode, so showing or hiding the footer never
        // changes the separator in horizontal mode.
        if (isVerticalMode()) {
            return Arrays.asList(bookmark, commentText, commentImage, timestamp, separator);
        } else {
            return Arrays.asList(bookmark, commentText, commentImage, timestamp);
        }
    }

    private int getLayoutResId() {
        // Any orientation other than Vertical gets the horizontal layout.
        return isVerticalMode() ? R.layout.vertical_teaser_constraint_layout : R.layout.horizontal_teaser_constraint_layout;
    }


    private void findViews() {
        // Both layouts are read with the same ids, so each layout must define them. A view missing
        // from the inflated layout leaves its field null.
        rootLayout = findViewById(R.id.teaser_constraint_layout);
        headline = findViewById(R.id.vertical_teaser_headline);
        leadText = findViewById(R.id.vertical_teaser_lead_text);
        tag = findViewById(R.id.vertical_teaser_tag);
        image = findViewById(R.id.vertical_teaser_image);
        fab = findViewById(R.id.vertical_teaser_fab);
        flag = findViewById(R.id.vertical_teaser_flag);
        separator = findViewById(R.id.vertical_teaser_separator);
        timestamp = findViewById(R.id.vertical_teaser_timestamp);
        commentText = findViewById(R.id.vertical_teaser_comment_text);
        commentImage = findViewById(R.id.vertical_teaser_comment_image);
        bookmark = findViewById(R.id.vertical_teaser_bookmark_icon);
    }

    private static void goneView(View view) {
        view.setVisibility(GONE);
    }

    private void hideBottomViews() {
        for (View v : getBottomViews()) {
            goneView(v);
        }
    }

    private boolean isActivityGone() {
        Activity activity = ViewUtils.findViewActivity(this);
        // A null activity counts as gone, so bind also skips views that are not attached to any
        // activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private boolean isHorizontalMode() {
        // This check and isVerticalMode can both be false for an orientation that is neither
        // instance.
        return config.getOrientation().equals(Orientation.Horizontal.INSTANCE);
    }

    private boolean isVerticalMode() {
        return config.getOrientation().equals(Orientation.Vertical.INSTANCE);
    }

    private void updateTouchDelegate() {
        setTouchDelegate(ViewUtils.touchDelegateWithPadding(bookmark, bookmarkFocusRect));
    }

    private void setupBottomIcons(Context context) {
        if (config.isBottomIconsVisible()) {
            // The hidden case also replaces the root's bottom margin with teaser_gap_normal. The
            // visible case leaves the margin unchanged.
            showBottomViews();
        } else {
            hideBottomViews();
            adjustBottomMargin();
        }
        // The tint is applied whether or not the footer is shown. Both checked and unchecked
        // bookmark colours use the same tint, so only the button's own state shows the difference.
        int iconTint = config.getIconTint(context);
        commentText.setTextColor(iconTint);
        commentImage.setColorFilter(iconTint);
        bookmark.setColorChecked(iconTint);
        bookmark.setColorUnchecked(iconTint);
        bookmark.setChecked(false, false, true);
    }

    private void setupTeaserSize(Context context) {
        Resources res = context.getResources();
        TextViewCompat.setTextAppearance(headline, config.getHeadlineStyle());
        image.getLayoutParams().height = config.getImageHeight(res);
        // Created here and reused by setImage as both the first drawable and Glide's placeholder,
        // so setImage depends on setupUi having run.
        placeholder = new ColorDrawable(ContextCompat.getColor(context, R.color.colorSurfaceVariant));
        // Only horizontal mode gets the outlined, clipped image.
        if (isHorizontalMode()) {
            setupImageOutline();
        }
    }

    private void setupTeaserType(Context context) {
        TextViewCompat.setTextAppearance(tag, config.getTagStyle());
        TextViewCompat.setTextAppearance(timestamp, config.getTimestampStyle());
        rootLayout.setBackgroundColor(config.getBackgroundColor(context));
        separator.setBackgroundColor(config.getDividerColor(context));
    }

    private void setupTooltips(Context context) {
        TooltipCompat.setTooltipText(bookmark, context.getString(R.string.teaser_bookmarks_tooltip));
        TooltipCompat.setTooltipText(commentText, context.getString(R.string.teaser_comments_tooltip));
        TooltipCompat.setTooltipText(commentImage, context.getString(R.string.teaser_comments_tooltip));

        if (config.isTagEnabled()) {
            // A disabled tag gets no tooltip, matching setupTagClickable, which makes it neither
            // clickable nor focusable.
            TooltipCompat.setTooltipText(tag, context.getString(R.string.teaser_tag_tooltip));
        }
    }

    private void setupUi(Context context) {
        // The order matters: setupTeaserSize creates the placeholder and setupFlagAnimator creates
        // the animator, and setImage and setFlag in bind need both.
        clearState();
        setupTeaserSize(context);
        setupTeaserType(context);
        setupBottomIcons(context);
        setupFlagAnimator();
        setupFabSize();
        setupTagClickable();
        scheduleTouchDelegate();
        setupTooltips(context);
    }

    private void clearState() {
    }

    private void setBookmarked(boolean bookmarked, boolean animate) {
        if (!config.isBottomIconsVisible()) return;
        // Once bottom icons are visible, the first argument only switches the bookmark between
        // GONE and VISIBLE, and the second is passed on to the button's setChecked.
        if (!bookmarked) {
            goneView(bookmark);
            return;
        }
        showView(bookmark);
        bookmark.setChecked(animate, false);
    }

    private void setComments(boolean showCommentImage, int count) {
        if (!config.isBottomIconsVisible()) return;
        // When comments are disabled, both views become INVISIBLE rather than GONE, so they still
        // take up their footer space.
        if (showCommentImage) {
            showView(commentImage);
            setCommentCount(count);
        } else {
            invisibleView(commentText);
            invisibleView(commentImage);
        }
    }

    private void setFabIcon(TeaserVariant variant) {
        if (TeaserVariant.CompactVariant.INSTANCE.equals(variant)) {
            showView(fab);
            fab.setImageResource(R.drawable.ic_play);
        } else if (TeaserVariant.FeatureVariant.INSTANCE.equals(variant)) {
            showView(fab);
            fab.setImageResource(R.drawable.ic_teaser_fab_gallery);
        } else {
            goneView(fab);
        }
    }


    private void setFlag(String text, boolean showAnimation, boolean isOpinion) {
        // Null or empty text hides the flag and ends the pulse, so an animation started for an
        // earlier teaser does not keep running after the view is reused.
        if (TextUtils.isEmpty(text)) {
            goneView(flag);
            flagAnimator.end();
        } else {
            showView(flag);
            if (showAnimation) {
                // A live flag shows the dot drawable with extra padding and starts the pulse.
                // Otherwise the drawable and its padding are removed, so no spacing is left before
                // the text.
                flag.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.teaser_live_flag_compound_drawable_padding));
                flag.setCompoundDrawablesRelativeWithIntrinsicBounds(flagIcon, null, null, null);
                flagAnimator.start();
            } else {
                flag.setCompoundDrawablePadding(0);
                flag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                flagAnimator.end();
            }
            // Opinion flags use black text on the opinion background, and the rest use the
            // on-primary colour on the primary shape.
            if (isOpinion) {
                flag.setTextColor(Color.BLACK);
                flag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_opinion_flag));
            } else {
                flag.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOnPrimary));
                flag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_primary));
            }
            flag.setText(text);
        }
    }


    private void setLeadText(String leadTextStr) {
        // leadText can be null when the inflated layout has no view with that id.
        if (leadText == null) {
            return;
        }

        // Hidden by config means GONE, which frees the space. Visible but without text means
        // INVISIBLE, which keeps the space.
        if (!config.isLeadTextVisible(getContext())) {
            goneView(leadText);
        } else if (TextUtils.isEmpty(leadTextStr)) {
            invisibleView(leadText);
        } else {
            showView(leadText);
            leadText.setText(leadTextStr);
        }
    }

    protected void setTagText(String tagText, boolean isOpinion) {
        if (TextUtils.isEmpty(tagText)) {
            invisibleView(tag);
        } else {
            showView(tag);
            tag.setText(tagText);
            // When the tag is not enabled, its background is made transparent, so it reads as
            // plain text. An enabled tag gets the background that matches the opinion flag.
            if (config.isTagEnabled()) {
                if (isOpinion) {
                    tag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_tag_opinion_background));
                } else {
                    tag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_tag_background));
                }
            } else {
                tag.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void setBookmarkEnabled(boolean enabled) {
        bookmark.setEnabled(enabled);
    }

    @Override
    public void setEmphasized(boolean emphasized, TeaserCardView.Teaser teaser) {
        int mainColor;
        // Emphasis sets one colour on the tag, headline and lead text. Without emphasis, the text
        // appearances are applied again, which brings back the style colours. A reused view
        // therefore never keeps an earlier teaser's emphasis.
        if (emphasized) {
            if (teaser.display.isOpinion) {
                mainColor = ColorExtKt.resolveAttrColor(getContext(), R.attr.colorOnPrimarySurfaceSecondary);
            } else {
                mainColor = ContextCompat.getColor(getContext(), R.color.textColorTertiary);
            }
            tag.setTextColor(mainColor);
            headline.setTextColor(mainColor);
            if (leadText != null) {
                leadText.setTextColor(mainColor);
            }
        } else {
            TextViewCompat.setTextAppearance(tag, config.getTagStyle());
            TextViewCompat.setTextAppearance(headline, config.getHeadlineStyle());
            if (leadText != null) {
                TextViewCompat.setTextAppearance(leadText, R.style.Text_Body2);
            }
        }

    }

    @Override
    public void setCommentCount(int commentCount) {

        // Any count of zero or less hides the number but keeps its space. The text is set in every
        // case, so a count of 0 still writes "0".
        if (commentCount > 0) {
            showView(commentText);
        } else {
            invisibleView(commentText);
        }
        this.commentText.setText(String.valueOf(commentCount));
    }

    @Override
    public void bind(TeaserCardView.Teaser teaser) {
        // Returns before touching any view when the activity is finishing or destroyed, so no
        // image load is started for a dead screen.
        if (isActivityGone()) return;
        setHeadline(teaser.content.headline);
        setLeadText(teaser.content.leadText);
        setTagText(teaser.content.tag.name, teaser.display.isOpinion);
        setImage(teaser.display.imageUrl);
        setFlag(teaser.display.flagText, teaser.display.isLive, teaser.display.isOpinion);
        setFabIcon(teaser.display.variant);

        setTimestamp(teaser.footer.timestamp);
        setComments(teaser.footer.commentsEnabled, teaser.footer.commentCount);
        // The footer's bookmarkEnabled decides whether the bookmark is visible, and its bookmarked
        // value is passed to the button as the first setChecked argument.
        setBookmarked(teaser.footer.bookmarkEnabled, teaser.footer.bookmarked);

        // Runs last so that its colours override those set earlier in bind, such as the tag's.
        setEmphasized(teaser.emphasized, teaser);
    }

    @Override
    public Observable<Object> getBookmarkClicks() {
        // Every click emits the same marker object, so subscribers learn only that a click
        // happened.
        return RxView.clicks(bookmark).map(it -> RxUtils.NULL_MARKER);
    }

    @Override
    public Observable<Object> getCommentsClicks() {
        // Clicks on either the comment icon or the count feed one stream, so both views act as one
        // target.
        return Observable.merge(RxView.clicks(commentImage), RxView.clicks(commentText)).map(it -> RxUtils.NULL_MARKER);
    }

    protected TextView getHeadlineTextView() {
        return headline;
    }

    protected ConstraintLayout getRootConstraintLayout() {
        return rootLayout;
    }

    @Override
    public Observable<Object> getTagClicks() {
        return RxView.clicks(tag).map(it -> RxUtils.NULL_MARKER);
    }

    protected void init(Context context) {
        // The card gets the small gap on its left and right and the mini gap on its top and
        // bottom. Compat padding adds room for the card's shadow inside those margins.
        int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.teaser_gap_small);
        int verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.teaser_gap_mini);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        this.setLayoutParams(params);
        this.setUseCompatPadding(true);

        // Inflating with this card as root attaches the layout, which findViews then searches and
        // setupUi styles, in that order.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        findViews();
        setupUi(context);
    }

    protected void setHeadline(String headlineStr) {
        headline.setText(headlineStr);
    }

    void setImage(String imageUrl) {
        Context context = getContext();
        // With no URL, the logo is fitted whole on a surface-variant fill. In horizontal mode on
        // API 21+, only the tint is set, so the outline background from setupImageOutline stays in
        // place.
        if (TextUtils.isEmpty(imageUrl)) {
            image.setImageDrawable(TeaserSettings.config.getPlaceholderLogo());
            if (isHorizontalMode() && Build.VERSION.SDK_INT >= 21) {
                image.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorSurfaceVariant)));
            } else {
                image.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorSurfaceVariant));
            }
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            image.setImageDrawable(placeholder);
            // Clearing only the tint in horizontal mode keeps the outline drawable. The other
            // branch removes the background entirely.
            if (isHorizontalMode() && Build.VERSION.SDK_INT >= 21) {
                image.setBackgroundTintList(null);
            } else {
                image.setBackground(null);
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is bound to the view's context. The colour placeholder shows until the request
            // completes.
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(placeholder)
                    .into(image);
        }
    }
}
