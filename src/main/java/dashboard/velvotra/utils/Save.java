/*
 * Stores and reads the chosen language code in a private preferences file named after the package,
 * and returns "fa" when none was saved.
 */
package dashboard.velvotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Save {
	SharedPreferences save;
	SharedPreferences.Editor Edit;
	public Save(Context context){
		save = context.getSharedPreferences(context.getPackageName(), 0);
		Edit = save.edit();
	}
	
	public void setLang(String lang) {
		Edit.putString("lang",  lang);
		// commit writes synchronously, so the value is stored before setLang returns.
		Edit.commit();
	}
	
	public String getLang(){
		return save.getString("lang", "fa");
	}
}
