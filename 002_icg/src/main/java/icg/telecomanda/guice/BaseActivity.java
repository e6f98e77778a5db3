/*
 * Activity base that adds nothing to GuiceActivity beyond a no-argument constructor.
 */
package icg.telecomanda.guice;

import icg.common.android.guice.activity.GuiceActivity;

public class BaseActivity extends GuiceActivity
{		
	public BaseActivity()
	{
		super();
	}
}
