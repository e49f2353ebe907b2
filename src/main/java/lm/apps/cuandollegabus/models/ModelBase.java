/*
 * Wraps a DBFlow BaseModel and forwards save and delete to it; rawModel must be set before either
 * call.
 */
package lm.apps.cuandollegabus.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ModelBase<T extends BaseModel> {

    protected T rawModel;

    public void save() {

        rawModel.save();
    }

    public void delete() {

        rawModel.delete();
    }
}
