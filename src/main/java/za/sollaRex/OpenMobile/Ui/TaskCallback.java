/*
 * Generic callback that receives a finished task's result of type T.
 */
package za.sollaRex.OpenMobile.Ui;

public interface TaskCallback<T> {

	public abstract void onTaskComplete(T result);
}
