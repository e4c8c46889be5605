/*
 * Feeds an ExpandableListView with the groups and items built by ContentData. Group rows show the
 * group name in bold, and child rows show an item's name and an icon picked from its icon string.
 * Positions index into the groups list, and a group's children are found by looking that group up
 * in the map, so both collections must hold the same group objects. Rows are inflated once and
 * then rebound whenever they are reused.
 */
package nortalia.davidoyedepo.dailysermons.content;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nortalia.davidoyedepo.dailysermons.R;

import java.util.HashMap;
import java.util.List;

public class ContentListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ContentData.ContentGroup> groups;
    private HashMap<ContentData.ContentGroup, List<ContentData.ContentGroup.ContentItem>> childrenByGroup;

    public ContentListAdapter(Context context,
                              List<ContentData.ContentGroup> groups,
                              HashMap<ContentData.ContentGroup,
                                       List<ContentData.ContentGroup.ContentItem>> childrenByGroup) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Three steps: the group by position, then its items list by map key, then the item by
        // position.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list view does not rely
        // on ids surviving data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ContentData.ContentGroup.ContentItem childItem =
                (ContentData.ContentGroup.ContentItem) getChild(groupPosition, childPosition);
        // A recycled row is reused as it is, and only a null convertView triggers inflation. Every
        // field below must therefore be set on each call, or the previous item's values would
        // show.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params on the root of list_item are not
            // applied.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView detailTxt = convertView
                .findViewById(R.id.lblListItem);
        ImageView ivDetail = convertView
                .findViewById(R.id.ivIconDetail);

        detailTxt.setText(childItem.name);

        // Icon strings map to drawables by exact, case-sensitive match. "mp3" gives the mp3
        // drawable, while "MP3", "pdf" or null fall through to the bible drawable.
        if("text".equals(childItem.icon)){
            ivDetail.setImageResource(R.drawable.text);
        }else if("mp3".equals(childItem.icon)){
            ivDetail.setImageResource(R.drawable.mp3);
        }else if("mp4".equals(childItem.icon)){
            ivDetail.setImageResource(R.drawable.mp4);
        }else{
            ivDetail.setImageResource(R.drawable.bible);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same group-then-map lookup as getChild and returns the size of that group's
        // items list.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ContentData.ContentGroup groupItem = (ContentData.ContentGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        // Bold is set on every bind because the header view may be a reused one.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(groupItem.name);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list view delivers clicks on children.
        return true;
    }
}
