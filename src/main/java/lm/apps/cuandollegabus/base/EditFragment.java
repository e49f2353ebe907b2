package lm.apps.cuandollegabus.base;

/**
 * FragmentBase con Cambios.
 */
public abstract class EditFragment extends BaseFragment {

	/**
	 * Public no-argument constructor, which the framework needs to recreate fragments.
	 */
	public EditFragment() {

	}
}
