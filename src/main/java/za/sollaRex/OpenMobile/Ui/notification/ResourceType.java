package za.sollaRex.OpenMobile.Ui.notification;

/**
* Defines the type of a resource. If File types, the content of the file is returned, not the entire resource itself.
*/
public enum ResourceType {
	Text,
	File
}
