package za.sollaRex.OpenMobile.Ui;

public interface TaskCallback {

	public abstract void onTaskComplete(Object result);
}
