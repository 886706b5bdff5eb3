/*
 * Lists help entries. onCreate loads the parsed help content from Config and binds it to the list
 * view through a FaqAdapter using the help row layout. Both onResume and onPause hide the action
 * bar's help settings.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.config.Config;

public class HelpActivity extends OpenMobileActivity {
	
	static File helpFile = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		List faqRow = new ArrayList();
		super.onCreate(icicle);
		setContentView(R.layout.help);
		// The inherited actionBar is assigned here, and onPause and onResume depend on it being
		// set.
		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		List helpObjects = Config.getInstance(getApplicationContext()).getParsedHelpContent(getApplicationContext());
		((ListView)findViewById(R.id.help)).setAdapter(new FaqAdapter(this , R.layout.help_row_item, helpObjects));
	}

	@Override
	protected void onPause() {
		super.onPause();
		actionBar.showHelpSettings(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		actionBar.showHelpSettings(false);
	}
}
