package sollaro.com.sis.FeedSectionNSegregated;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image view for an image given by URL.
 */
public class FeedImageView extends AppCompatImageView {
    /**
     * The URL of the network image to load
     */
    private String imageUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int defaultImageResId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int errorImageResId;

    /**
     * The request for the current URL, kept so it can be cancelled.
     */
    private ImageLoader.ImageContainer imageLoader;

    /**
     * The loader given with the URL.
     */
    private ImageLoader loader;

    /**
     * Optional; told of a failed load after the error image has been set, and of a loaded bitmap.
     */
    private ResponseObserver responseObserver;

    public FeedImageView(Context context) {
        this(context, null);
    }

    public FeedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     *
     * @param url         The URL that should be loaded into this ImageView.
     * @param imageLoader the loader that fetches it
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageUrl = url;
        loader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    public void setResponseObserver(ResponseObserver observer) {
        this.responseObserver = observer;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        // Zero width and height before the first layout means no size is known yet; onLayout calls
        // this method again once one is.
        int width = getWidth();
        int height = getHeight();
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }
        // if the URL to be loaded in this view is empty, show the default image or clear it.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageLoader != null) {
                imageLoader.cancelRequest();
                imageLoader = null;
            }
            // An empty or null URL shows the placeholder if one is set, otherwise clears the
            // image.
            setDefaultImageOrNull();
            return;
        }
        // A request for the same URL is left to finish; one for another URL is cancelled.
        if (imageLoader != null && imageLoader.getRequestUrl() != null) {
            if (imageLoader.getRequestUrl().equals(imageUrl)) {
                return;
            }
            imageLoader.cancelRequest();
            setDefaultImageOrNull();
        }
        // Shows errorImageResId, when it is non-zero, and then notifies the observer.
        Response.ErrorListener listener =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorImageResId != 0) {
                            setImageResource(errorImageResId);
                        }
                        if (responseObserver != null) {
                            responseObserver.onError();
                        }
                    }
                };
        imageLoader = loader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // An answer from the cache during a layout pass is set after the pass.
                if (isImmediate && isInLayoutPass) {
                    post(() -> onResponse(response, false));
                    return;
                }
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (responseObserver != null) {
                        responseObserver.onSuccess();
                    }
                } else if (defaultImageResId != 0) {
                    setImageResource(defaultImageResId);
                }
            }
        });
    }

    /**
     * A resource id of 0 means no placeholder, so the bitmap is cleared instead.
     */
    private void setDefaultImageOrNull() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);

        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that state-dependent drawables pick up the new state.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageLoader != null) {
            imageLoader.cancelRequest();
            setImageBitmap(null);
            imageLoader = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-checks after every layout, because a request that was deferred for lack of size can
        // run once bounds exist.
        loadImageIfNecessary(true);
    }

    // Notified when loading the image fails (onError) or gives a bitmap (onSuccess); observers
    // that implement only onResponse hear of failures.
    public interface ResponseObserver {
        default void onError() {
            onResponse();
        }

        default void onSuccess() {
        }

        default void onResponse() {
        }
    }
}
