package pritevel.utils.file;

/**
* Holds the SystemApi that file and system lookups go through. Until one
* is installed, this VM's own (DefaultSystemApi.it) is used.
*/
public class SystemApiHolder {

protected static SystemApi instance = null;

public static SystemApi getInstance() {
	SystemApi api = instance;
	return api == null ? DefaultSystemApi.it : api;
}

/**
* True once an API has been installed with setInstance.
*/
public static boolean isInstalled() { return instance != null; }

/**
* Installs the API; null goes back to the default. PathFile reloads its
* separators from the new API.
*/
public static void setInstance(SystemApi api) {
	instance = api;
	PathFile.setFileSystem(api);
}

}
