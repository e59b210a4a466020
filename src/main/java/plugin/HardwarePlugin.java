package plugin;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.emdk.CradleManager;
import core.MethodCallHandler;
import datawedge.ScanResultReceiver;
import platform.MethodCall;
import platform.ResultCallback;
import station.DeviceStationApi;

/**
 * The class the host calls: made with the host's context and event sink, it hands method calls to
 * the station and DataWedge broadcasts to the sink until it is detached.
 */
public final class HardwarePlugin {
    public final Context context;
    public final DeviceStationApi station;
    public final MethodCallHandler methodCallHandler;
    public final ScanResultReceiver scanResultReceiver = new ScanResultReceiver();

    public HardwarePlugin(Context context, ScanCallback scanCallback) {
        this.context = context;
        // Models containing PS30 get 1, every other model gets 0.
        this.station = new CradleManager(context, Build.MODEL.contains("PS30") ? 1 : 0);
        this.methodCallHandler = new MethodCallHandler(context, station);
        // Set before registering, so the first broadcast already has a sink.
        scanResultReceiver.callback = scanCallback;
        // The package-scoped scan action, plus the DataWedge result and notification actions.
        final IntentFilter filter = new IntentFilter(context.getPackageName() + ".SCAN_EVENT");
        filter.addAction("com.symbol.datawedge.api.RESULT_ACTION");
        filter.addAction("com.symbol.datawedge.api.NOTIFICATION_ACTION");
        // DataWedge is another app, so the receiver is exported.
        context.registerReceiver(scanResultReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public final void onMethodCall(MethodCall call, ResultCallback result) {
        methodCallHandler.onMethodCall(call, result);
    }

    public final void onDetached() {
        // Must follow exactly one registration; unregistering twice throws
        // IllegalArgumentException.
        context.unregisterReceiver(scanResultReceiver);
        // Runs after the receiver is gone, so no scan event arrives while the station shuts down.
        station.onDestroy();
    }
}
