/*
 * A package-private ServiceConnection whose two callbacks ignore every event, so a binding made
 * with it never receives or keeps the IBinder.
 */
package com.beltador.carcarnet.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Description：空实现的ServiceConnection
 */
class EmptyServiceConnection implements ServiceConnection
{

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder)
	{
		
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName)
	{
		
	}
	
}
