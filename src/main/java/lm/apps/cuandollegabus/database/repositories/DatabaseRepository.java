/*
 * Base for repositories backed by DBFlow models. A subclass names its model class through
 * getPersistentClass, and the base supplies getAll, getByID, save and delete for it. The static
 * init stores the context and creates the three repository singletons, so it must run before any
 * sInstance or callDataBaseRequest is used. callDataBaseRequest runs an RxJava Observable on the
 * AsyncTask thread pool and delivers results on the main thread. One variant shows a blocking
 * progress dialog and reports errors through ExceptionHandler; the other hands errors to the
 * caller.
 */
package lm.apps.cuandollegabus.database.repositories;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.exceptions.ExceptionHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Clase base para los repositorios.
 *
 */
public abstract class DatabaseRepository<T extends BaseModel> {

	/**
	 * Context.
	 */
	protected static Context mContext;
	/**
	 * Set once in the constructor and used by every query in this base class.
	 */
	protected Class<T> persistentClass;

	/**
	 * Each repository's initializeInstance also writes this same static mContext.
	 */
	public static void init(Context ctx) {
		mContext = ctx;
		FavouriteRepository.initializeInstance(ctx);
		RecentRepository.initializeInstance(ctx);
		GroupRepository.initializeInstance(ctx);
	}

	/**
	 * Same as the dialog variant, with the default loading text.
	 */
	public static void callDataBaseRequest(Observable call, final OnSuccesAction onSucces) {
		callDataBaseRequest(R.string.loading, call, onSucces);
	}

	public static void callDataBaseRequest(int progressTextRes, Observable call, final OnSuccesAction onSucces) {
		// This dialog cannot be cancelled and stays up until success, error or completion, so
		// mContext must be able to show dialogs.
		final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
				.title(R.string.please_wait)
				.content(mContext.getText(progressTextRes))
				.cancelable(false)
				.progress(true, 0)
				.show();

		// Work runs off the main thread and callbacks on it, so onSucces may touch views; the
		// dialog is dismissed on the first item, on error and on completion.
		call.subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((o) -> {
							dialog.dismiss();
							onSucces.call(o);
						},
						new OnErrorAction() {
							@Override
							public void call(Throwable throwable) {
								dialog.dismiss();
								ExceptionHandler.showException(mContext, throwable);
							}
						},
						dialog::dismiss);
	}

	/**
	 * No dialog and no ExceptionHandler; errors go only to onError, and completion is not
	 * observed.
	 */
	public static void callDataBaseRequest(Observable call, OnSuccesAction onSucces, final OnErrorAction onError) {
		call.subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((o) -> onSucces.call(o),
						new OnErrorAction() {
							@Override
							public void call(Throwable throwable) {
								onError.call(throwable);
							}
						});
	}

	protected abstract Class<T> getPersistentClass();

	/**
	 * Calls the subclass override during base construction, so implementations must not depend on
	 * subclass fields, which are not yet set.
	 */
	public DatabaseRepository() {
		persistentClass = getPersistentClass();
	}

	public List<T> getAll() {
		return new Select().from(persistentClass).queryList();
	}

	public T getByID(String guid) {
		// Matches the column named "id" against guid and returns at most one row.
		return new Select().from(persistentClass).where(Condition.column("id").eq(guid)).querySingle();
	}

	public void save(T model) {
		model.save();
	}

	public void delete(T model) {
		model.delete();
	}

}
