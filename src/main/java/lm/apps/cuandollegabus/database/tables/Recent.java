/*
 * Holds one recent stop query both as a DBFlow row, mapped by Recent$Adapter, and as a Parcelable.
 * Fields are written to and read from the Parcel by position, so writeToParcel and the Parcel
 * constructor must keep the same order.
 */
package lm.apps.cuandollegabus.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.annotation.NotNull;
import com.raizlabs.android.dbflow.structure.BaseModel;

import lm.apps.cuandollegabus.utils.StringUtil;

public class Recent extends BaseModel implements Parcelable {
    @NotNull
    public String id;

    @NotNull
    public String city;

    @NotNull
    public String line;

    @NotNull
    public String street;

    @NotNull
    public String intersection;

    /**
     * This is the only nullable column; every other column is NOT NULL ON CONFLICT FAIL.
     */
    public String result;

    /**
     * Stored in the INTEGER column date and read back with getLong, so the full 64-bit value is
     * kept.
     */
    @NotNull
    public long date;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.city);
        dest.writeValue(this.line);
        dest.writeValue(this.street);
        dest.writeValue(this.intersection);
        dest.writeValue(this.result);
        dest.writeValue(this.date);
    }

    /**
     * Fills id from StringUtil.newGuid() so the primary key column gets a value. A Recent built by
     * the plain constructor keeps a null id.
     */
    public static Recent newInstance(){
        Recent r = new Recent();
        r.id = StringUtil.newGuid();
        return r;
    }

    public static final Parcelable.Creator<Recent> CREATOR = new Parcelable.Creator<Recent>() {
        public Recent createFromParcel(Parcel source) {
            return new Recent(source);
        }

        public Recent[] newArray(int size) {
            return new Recent[size];
        }
    };

    public Recent() {
    }

    protected Recent(Parcel in) {
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.city = (String) in.readValue(String.class.getClassLoader());
        this.line = (String) in.readValue(String.class.getClassLoader());
        this.street = (String) in.readValue(String.class.getClassLoader());
        this.intersection = (String) in.readValue(String.class.getClassLoader());
        this.result = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxed date as a Long, so the cast and unboxing here match it.
        this.date = (Long) in.readValue(String.class.getClassLoader());
    }
}
