package za.sollaRex.OpenMobile.Ui.notification;

public final class PreferenceKey {
	final KeySource keySource;
	private final String name;
	
	/**
	* Instantiates a PreferenceKey using a builtin source as the primary. This is a constructor
	* overload for ease of use, to prevent having to specify KeySource.Builtin in the most common case.
	* @param name The name of the PreferenceKey.
	* 
	*/
	public PreferenceKey(String name) {
		this.keySource = KeySource.Builtin;
		this.name = name;
	}

	/**
	* Instantiates a PreferenceKey.
	* @param keySource A KeySource denoting the source of the key.
	* @param name The name of the PreferenceKey.
	* 
	*/
	public PreferenceKey(KeySource keySource, String name) {
		this.keySource = keySource;
		this.name = name;
	}
	
	final String toKey() {
		return (keySource.toString() + ":" + name);
	}
}
