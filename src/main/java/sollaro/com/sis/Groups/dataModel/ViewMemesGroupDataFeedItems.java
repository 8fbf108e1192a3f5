/*
 * Empty Serializable type with no fields or methods of its own.
 */
package sollaro.com.sis.Groups.dataModel;

import java.io.Serializable;

public class ViewMemesGroupDataFeedItems implements Serializable {
}
