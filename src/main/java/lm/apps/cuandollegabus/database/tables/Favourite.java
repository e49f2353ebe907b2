/*
 * Holds one saved stop query both as a DBFlow row, whose columns Favourite$Adapter binds and
 * loads, and as a Parcelable that can be passed in a Parcel. Values are read back from the Parcel
 * by position, so the field order in writeToParcel and in the Parcel constructor must stay the
 * same.
 */
package lm.apps.cuandollegabus.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.annotation.NotNull;
import com.raizlabs.android.dbflow.structure.BaseModel;

import lm.apps.cuandollegabus.utils.StringUtil;

public class Favourite extends BaseModel implements Parcelable {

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
     * This is the only column without NOT NULL in the table, and loading a SQL NULL sets it back
     * to null.
     */
    public String result;

    @NotNull
    public int order;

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
        dest.writeValue(this.order);
    }

    /**
     * Fills id from StringUtil.newGuid(). The plain constructor leaves id null, and the table's
     * NOT NULL ON CONFLICT FAIL primary key rejects a null id.
     */
    public static Favourite newInstance(){
        Favourite f = new Favourite();
        f.id = StringUtil.newGuid();
        return f;
    }

    public static final Parcelable.Creator<Favourite> CREATOR = new Parcelable.Creator<Favourite>() {
        public Favourite createFromParcel(Parcel source) {
            return new Favourite(source);
        }

        public Favourite[] newArray(int size) {
            return new Favourite[size];
        }
    };

    public Favourite() {
    }

    protected Favourite(Parcel in) {
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.city = (String) in.readValue(String.class.getClassLoader());
        this.line = (String) in.readValue(String.class.getClassLoader());
        this.street = (String) in.readValue(String.class.getClassLoader());
        this.intersection = (String) in.readValue(String.class.getClassLoader());
        this.result = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxed order as an Integer, so it is cast back and unboxed here.
        this.order = (Integer) in.readValue(String.class.getClassLoader());
    }
}
