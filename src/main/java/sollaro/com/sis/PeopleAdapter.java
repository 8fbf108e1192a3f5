/*
 * Passes the row layout, the id of the text view inside it and the caller's list straight to
 * ArrayAdapter, which puts each People's toString into that text view.
 */
package sollaro.com.sis;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Suggestions for an @mention box: each row shows the person's user name (People.toString) in
 * the given text view, and a picked row writes that name into the box.
 */
public class PeopleAdapter extends ArrayAdapter<People> {

    public PeopleAdapter(Context context, int resource, int textViewResourceId, List<People> people) {
        super(context, resource, textViewResourceId, people);
    }
}
