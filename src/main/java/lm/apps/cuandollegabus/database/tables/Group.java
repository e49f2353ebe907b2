package lm.apps.cuandollegabus.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.annotation.NotNull;
import com.raizlabs.android.dbflow.structure.BaseModel;

import lm.apps.cuandollegabus.utils.StringUtil;

/**
 * One member of a group: a group is every row sharing one groupid, one row per favourite.
 */
public class Group extends BaseModel implements Parcelable {

    @NotNull
    public String id;

    @NotNull
    public String groupid;

    @NotNull
    public String favouriteid;

    public String description;

    @NotNull
    public int color;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them back.
        dest.writeValue(this.id);
        dest.writeValue(this.groupid);
        dest.writeValue(this.favouriteid);
        dest.writeValue(this.description);
        // color is boxed to Integer, read back with an Integer cast.
        dest.writeValue(this.color);
    }

    /**
     * Only id is filled in. groupid and favouriteid must be set before saving, or the insert fails.
     */
    public static Group newInstance(){
        Group g = new Group();
        g.id = StringUtil.newGuid();
        return g;
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public Group() {
    }

    protected Group(Parcel in) {
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.groupid = (String) in.readValue(String.class.getClassLoader());
        this.favouriteid = (String) in.readValue(String.class.getClassLoader());
        this.description = (String) in.readValue(String.class.getClassLoader());
        this.color = (Integer) in.readValue(String.class.getClassLoader());
    }
}
