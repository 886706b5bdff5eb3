package za.sollaRex.OpenMobile.Ui.notification;

public enum NotificationPriority {

	/**
	* The notification is urgent and supports dismissal.
	*/
	UrgentWithDismissAll,

	/**
	* The notification is urgent.
	*/
	Urgent,

	/**
	* The notification is of high priority.
	*/
	High,

	/**
	* The notification is of normal priority.
	*/
	Normal,

	/**
	* The notification is of low priority.
	*/
	Low
}
