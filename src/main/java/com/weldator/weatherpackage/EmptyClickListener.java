/*
 * Click handler that does nothing; registering it makes the panel clickable, so taps on its empty
 * areas are consumed by the panel.
 */
package com.weldator.weatherpackage;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener
{

	final WeatherPanel weatherPanel;
	
	EmptyClickListener(WeatherPanel weatherPanel)
	{

		this.weatherPanel = weatherPanel;
	}

	@Override
	public final void onClick(View v)
	{

	}

}
