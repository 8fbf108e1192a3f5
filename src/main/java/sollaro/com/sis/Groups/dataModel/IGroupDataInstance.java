/*
 * Keeps one process-wide list of group feed rows in an eagerly created singleton. The list stays
 * null until setGroupDataList runs, and every caller shares the same reference.
 */
package sollaro.com.sis.Groups.dataModel;

import java.util.List;

public class IGroupDataInstance {
    private static final IGroupDataInstance instance = new IGroupDataInstance();

    private List<GroupDataFeedItems> groupDataList;

    private IGroupDataInstance() {}

    public static IGroupDataInstance getInstance() {
        return instance;
    }

    public List<GroupDataFeedItems> getGroupDataList() {
        return groupDataList;
    }

    public void setGroupDataList(List<GroupDataFeedItems> groupDataList) {
        this.groupDataList = groupDataList;
    }
}
