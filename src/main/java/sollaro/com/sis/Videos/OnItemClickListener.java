/*
 * Callback interface that receives the clicked view, its position and an untyped item.
 */
package sollaro.com.sis.Videos;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, Object object);
}
