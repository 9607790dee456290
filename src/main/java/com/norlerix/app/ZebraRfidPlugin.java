/*
 * Exposes a Zebra RFID handheld reader to a Capacitor web app over Bluetooth. The JS side first
 * calls GetAvailableRFIDReaderList, which fills the shared readers and availableReaders fields.
 * connectReader then picks a device by address from that list, connects it and runs
 * ConfigureReader, which registers the inner EventHandler and sets triggers, antenna 1 power,
 * singulation and the TID read parameters. From then on the shared reader field is used by the
 * scan, power and status calls, and by the event handler. The handler turns physical trigger
 * presses into inventory start and stop with "onScan" events, and turns tag reads into
 * "onTagScanned" events.
 */
package com.norlerix.app;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.zebra.rfid.api3.AntennaInfo;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.DYNAMIC_POWER_OPTIMIZATION;
import com.zebra.rfid.api3.ENUM_OPERATING_MODE;
import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.ENUM_TRIGGER_MODE;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.MEMORY_BANK;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.SL_FLAG;
import com.zebra.rfid.api3.START_TRIGGER_TYPE;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.TagAccess;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.TriggerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;

@CapacitorPlugin(name = "ZebraRfidPlugin")
public class ZebraRfidPlugin extends Plugin {

    /**
     * Public static connection constants; no method reads them, so changing them does not
     * affect the Bluetooth connection path.
     */
    public static int LLRPport = 5084, timeoutMilliSeconds = 2000;
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_BLUETOOTH_PERMISSIONS = 2;
    private int MAX_POWER = 270;
    /**
     * The single connected reader shared by every plugin method and by EventHandler. It is null
     * before connectReader succeeds and after Disconnect, and most methods check it before use.
     */
    private RFIDReader reader;
    /**
     * Created once and reused across reconnects, so ConfigureReader registers the same listener
     * object each time.
     */
    private EventHandler eventHandler;
    /**
     * Filled only by GetAvailableRFIDReaderList; connectReader rejects until that call has found
     * at least one device.
     */
    List<ReaderDevice> availableReaders;
    private Readers readers;
    private ReaderDevice readerDevice;
    private TriggerInfo triggerInfo;

    /**
     * Counts trigger presses since the last release; handleTriggerPress runs the TID read only
     * when this goes from 0 to 1.
     */
    private int contador = 0;
    private final List<String> tagsLeidos = new ArrayList<>();
    private final TagAccess tagAccess = new TagAccess();
    /**
     * Shared TID read parameters, filled by configureTidReadParams() during configuration and
     * consumed by readToTag.
     */
    private final TagAccess.ReadAccessParams readAccessParams;
    private boolean cancel;

    List<CompletableFuture<Void>> futures;


    public  ZebraRfidPlugin (){
        // ReadAccessParams is an inner class of TagAccess, so it must be created through the
        // tagAccess instance. This is why the final field is assigned here and not inline.
        readAccessParams = tagAccess.new ReadAccessParams();
        cancel = false;
        futures = new ArrayList<>();
    }


    /**
     * Checks run in a fixed order, and each failure rejects and returns early. The order is
     * permissions, Bluetooth hardware, the "rfid" argument, the cached device list, the address
     * match, then connect and configure. The call resolves only after configuration has run.
     */
    @PluginMethod
    public void connectReader(PluginCall call) {
        // Without permissions the system request is shown and the method returns without resolving
        // or rejecting, so JS must call connectReader again once the user grants them.
        if (!checkBluetoothPermissions()) {
            requestBluetoothPermissions(call);
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            call.reject("Device does not support Bluetooth");
            return;
        }

        String rfid = call.getString("rfid");

        if (rfid == null || rfid.isEmpty()) {
            call.reject("A valid RFID is required to connect the reader");
            return;
        }

        if (availableReaders == null || availableReaders.isEmpty()) {
            call.reject("No readers were found available.");
            return;
        }

        // The "rfid" argument is matched against each device's Bluetooth address, not its name.
        // Objects.equals keeps a device with a null address from throwing.
        readerDevice = availableReaders.stream().filter(device -> Objects.equals(device.getAddress(), rfid)).findFirst().orElse(null);
        if (readerDevice == null) {
            call.reject("No reader was found with the RFID provided.");
            return;
        }

        // A reader still held is let go first, so its events no longer act on the new one.
        if (reader != null) {
            Disconnect();
        }
        reader = readerDevice.getRFIDReader();
        if (reader == null) {
            call.reject("Error configuring the RFID reader.");
            return;
        }

        try{
            reader.connect();
        }catch(Exception e){
            call.reject("Error when connecting the reader" + e.getMessage(), e);
            return;
        }

        try {
            // ConfigureReader rethrows the SDK's InvalidUsageException and
            // OperationFailureException, so a partly failed configuration rejects here.
            ConfigureReader();
        } catch (Exception e) {
            call.reject("Error configuring the reader", e);
            return;
        }

        call.resolve();
    }

    /**
     * Only checks that a reader object exists. A disconnected but non-null reader lets the SDK
     * stop call fail, and that failure becomes the rejection.
     */
    @PluginMethod
    public void stopScan(PluginCall call) {
        try {
            if (reader == null) {
                throw new IllegalStateException("The reader is not connected");
            }

            reader.Actions.Inventory.stop();
            call.resolve();

        } catch (Exception e) {
            call.reject("Error stopping scanning:" + e.getMessage());
        }
    }

    /**
     * Each call builds a fresh Readers instance for Bluetooth transport and replaces both cached
     * fields. For each device it returns name, address and a connection flag.
     */
    @PluginMethod
    public void GetAvailableRFIDReaderList(PluginCall call) {
        try {
            readers = new Readers(getContext(), ENUM_TRANSPORT.BLUETOOTH);
            availableReaders = readers.GetAvailableRFIDReaderList();

            JSObject ret = new JSObject();
            List<JSObject> readersList = new ArrayList<>();
            for (ReaderDevice device : availableReaders) {
                JSObject readerObj = new JSObject();
                readerObj.put("name", device.getName());
                readerObj.put("address", device.getAddress());
                RFIDReader deviceReader = device.getRFIDReader();
                if (reader != null) {
                    // When a reader is already held, a device with the same host name is checked
                    // through the held object. Its live connection state is then reported instead
                    // of the state of the object the list returned.
                    deviceReader = deviceReader.getHostName().equals(reader.getHostName()) ? reader : deviceReader;
                }
                readerObj.put("isConnected", deviceReader.isConnected());
                readersList.add(readerObj);
            }

            ret.put("availableReaders", readersList);
            call.resolve(ret);

        } catch (Exception e) {
            call.reject("No RFID devices available", e);
        }
    }

    /**
     * Unlike stopScan, this also requires isConnected(), so a stale reader is rejected before the
     * SDK is called. Tags found are delivered through onTagScanned, not through this call's
     * result.
     */
    @PluginMethod
    public void startScan(PluginCall call) {
        try {
            if (reader == null || !reader.isConnected()) {
                throw new IllegalStateException("The reader is not connected");
            }

            reader.Actions.Inventory.perform();
            call.resolve();

        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    /**
     * With no reader held this resolves without doing anything. With one held, the SDK reconnect
     * is used and ConfigureReader is not run again.
     */
    @PluginMethod
    public void reconnect(PluginCall call) {
        try {
            if (reader != null) {
                reader.reconnect();
            }
            call.resolve();

        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    /**
     * Always resolves with a "connected" flag. It is false when no reader is held or the held one
     * reports not connected.
     */
    @PluginMethod
    public void isConnected(PluginCall call) {
        try {
            if (reader == null || !reader.isConnected()) {
                JSObject ret = new JSObject();
                ret.put("connected", false);
                call.resolve(ret);
                return;
            }

            JSObject ret = new JSObject();
            ret.put("connected", true);
            call.resolve(ret);

        } catch (Exception e) {
            call.reject("Error when checking reader status", e);
        }
    }

    /**
     * Releases the Readers instance created by GetAvailableRFIDReaderList. availableReaders is
     * left as it was.
     */
    @PluginMethod
    public void dispose(PluginCall call){
        try{
            readers.Dispose();
            readers = null;
            call.resolve();
        }catch(Exception e){
            call.reject("Error when deleting available rfid devices", e);
        }
    }

    /**
     * Disconnect handles its own SDK errors and keeps the reader when they happen, so a reader
     * still held afterwards means the disconnect failed and the call rejects.
     */
    @PluginMethod
    public void disconnect(PluginCall call){
        try{
            if (reader != null) {
                Disconnect();
                if (reader != null) {
                    throw new IllegalStateException("The reader is still connected");
                }
            }
            call.resolve();
        }catch(Exception e){
            call.reject("Error when disconnecting the RFID device", e);
        }
    }

    @PluginMethod
    public void cancel(PluginCall call){
        // Stores the flag from the JS argument, false when it is missing, and resolves.
        cancel = call.getBoolean("cancel", false);
        call.resolve();
    }
    /**
     * The number is passed straight through as antenna 1's transmit power index, with no check
     * against the list GetPowerLevels returns. The rest of the antenna 1 RF config is read first
     * and written back unchanged.
     */
    @PluginMethod
    public void setPowerLevel(PluginCall call) {
        int powerLevel = call.getInt("powerLevel");
        try {
            Antennas.AntennaRfConfig config = reader.Config.Antennas.getAntennaRfConfig(1);
            config.setTransmitPowerIndex(powerLevel);
            reader.Config.Antennas.setAntennaRfConfig(1, config);
            call.resolve();
        } catch (Exception e) {
            call.reject("Error when configuring the power level", e);
        }
    }

    /**
     * Returns antenna 1's current transmit power index as the reader reports it. After
     * ConfigureReader this is 0 until setPowerLevel changes it.
     */
    @PluginMethod
    public void GetPowerLevel(PluginCall call) {
        try {
            Antennas.AntennaRfConfig config = reader.Config.Antennas.getAntennaRfConfig(1);
            int powerLevel = config.getTransmitPowerIndex();
            JSObject ret = new JSObject();
            ret.put("powerLevel", powerLevel);
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("Error when obtaining the power level", e);
        }
    }

    /**
     * Copies the reader capability table of transmit power values into a JSON array in the same
     * order as the SDK returns them.
     */
    @PluginMethod
    public void GetPowerLevels(PluginCall call) {
        try {
            int[] powerLevels = reader.ReaderCapabilities.getTransmitPowerLevelValues();
            JSONArray powerLevelsArray = new JSONArray();

            for (int level : powerLevels) {
                powerLevelsArray.put(level);
            }
            JSObject ret = new JSObject();
            ret.put("powerLevels", powerLevelsArray);
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("Error when obtaining power levels", e);
        }
    }

    /**
     * Removes the listener before disconnecting, so no further events reach EventHandler for this
     * reader. If removal fails, the wrapping RuntimeException is caught below,
     * disconnect is skipped and reader keeps its value.
     */
    private void Disconnect() {
        try {
            if (eventHandler != null) {
                try {
                    reader.Events.removeEventsListener(eventHandler);
                } catch (Exception e) {
                    throw new RuntimeException("Error deleting the event listener: " + e.getMessage());
                }
            }

            reader.disconnect();
            // Clearing the field makes later calls see "not connected". That includes the ones
            // triggered by EventHandler's disconnection handling.
            reader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the reader reports connected. The listener and the event flags are set
     * before the trigger, antenna and singulation config, and the TID read parameters are filled
     * last. Both triggers are immediate, so inventory starts at perform() and ends at stop().
     */
    private void ConfigureReader() {
        if (reader.isConnected()) {
            triggerInfo = new TriggerInfo();
            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
            try {
                if (eventHandler == null) {
                    eventHandler = new EventHandler();
                }

                // Registered on every configure. The field keeps one handler instance, and
                // Disconnect removes it before the reader is dropped.
                reader.Events.addEventsListener(eventHandler);  // Añade un EventListener para recibir eventos del lector
                reader.Events.setHandheldEvent(true);           // Habilita el evento de disparo físico (botón)
                reader.Events.setTagReadEvent(true);            // Habilita el evento de lectura de etiquetas
                // With tag data left off the read event, eventReadNotify must pull tags from the
                // reader itself.
                reader.Events.setAttachTagDataWithReadEvent(false);  // Deshabilita el envío de datos de etiquetas junto con el evento de lectura
                reader.Events.setReaderDisconnectEvent(true);   // Habilita el evento de desconexión del lector
                reader.Events.setInventoryStopEvent(true);      // Habilita el evento de parada de inventario
                reader.Events.setInventoryStartEvent(true);     // Habilita el evento de inicio de inventario
                reader.Events.setBatchModeEvent(true);          // Habilita el evento de modo batch (lectura de etiquetas por lotes)
                reader.Events.setOperationEndSummaryEvent(true);  // Habilita el evento de resumen al final de la operación
                reader.Events.setPowerEvent(true);              // Habilita el evento de cambios en el estado de energía del lector
                reader.Events.setBatteryEvent(true);            // Habilita el evento de estado de batería
                reader.Events.setWPAEvent(true);                // Habilita el evento de WPA (conectividad)
                reader.Events.setScanDataEvent(true);           // Habilita el evento de escaneo de datos
                reader.Events.setFirmwareUpdateEvent(true);     // Habilita el evento de actualización de firmware

                // Configuración del modo de trigger
                reader.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, false);
                reader.Config.setOperatingMode(ENUM_OPERATING_MODE.INVENTORY_MODE);

                reader.Config.setStartTrigger(triggerInfo.StartTrigger);
                reader.Config.setStopTrigger(triggerInfo.StopTrigger);

                //Configuracion de las antenas
                Antennas.AntennaRfConfig config = reader.Config.Antennas.getAntennaRfConfig(1);
                // Power index 0 is the first entry of the reader's power table, so a fresh
                // connection starts at that level until setPowerLevel is called.
                config.setTransmitPowerIndex(0); // Establece el índice de potencia de transmisión de la primera antena a 0
                config.setrfModeTableIndex(0);   // Modo de tabla de señal
                reader.Config.Antennas.setAntennaRfConfig(1, config); // Guarda esta configuración para la primera antena
                // The wait timeout is 10000 ms.
                reader.Config.setAccessOperationWaitTimeout(10000);
                // Configuración de control de singulación (control de cómo las etiquetas responden)
                Antennas.SingulationControl s1_singulationControl = reader.Config.Antennas.getSingulationControl(1);
                // Session S0 with state A and SL_ALL lets tags answer again on each inventory
                // round, not only once.
                s1_singulationControl.setSession(SESSION.SESSION_S0); // Configura la sesión en S0
                s1_singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A); // Estado de inventario
                s1_singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL); // Flag de singulación (SL_ALL para permitir la lectura de todas las etiquetas)
                reader.Config.Antennas.setSingulationControl(1, s1_singulationControl); // Guarda la configuración de singulación


                reader.Config.setBeeperVolume(BEEPER_VOLUME.LOW_BEEP);
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

                // Configura los parámetros de lectura del TID
                configureTidReadParams();

                // Clears any prefilters left on the reader, so every tag in range is inventoried.
                reader.Actions.PreFilters.deleteAll();

            } catch (InvalidUsageException | OperationFailureException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Realiza un inventario de etiquetas consultando el TID, que es un identificador de la etiqueta.
    public void inventoryWithMemoryBank() {
        // Verificar si el lector está disponible y conectado
        if (reader != null && reader.isConnected()) {
            // Builds its own local TID read parameters, shadowing the fields. The shared
            // readAccessParams is left untouched.
            AntennaInfo antennaInfo = new AntennaInfo();
            antennaInfo.setAntennaID(new short[]{1}); // Configurar la antena 1

            TagAccess tagAccess = new TagAccess();
            TagAccess.ReadAccessParams readAccessParams = tagAccess.new ReadAccessParams();
            readAccessParams.setAccessPassword(0);
            readAccessParams.setCount(0);
            readAccessParams.setOffset(0);
            // Configura los parámetros de acceso para leer el TID (Serial Number)
            readAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);

            try {
                // Starts an event-driven TID read on antenna 1 with no access filter. Results come
                // through the read event, and SDK failures are dropped without notice.
                reader.Actions.TagAccess.readEvent(readAccessParams, null, antennaInfo);

            } catch (InvalidUsageException | OperationFailureException e) {
                // Los errores de lectura se ignoran
            }
        }
    }



    /**
     * From Android 12 (API S) both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted. Older
     * versions need both BLUETOOTH and BLUETOOTH_ADMIN.
     */
    private boolean checkBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT)
                            == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN)
                            == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks under request code 2 for the pair that checkBluetoothPermissions needs: BLUETOOTH_SCAN
     * and BLUETOOTH_CONNECT from Android 12 (API S), BLUETOOTH and BLUETOOTH_ADMIN before. The
     * passed call is not used.
     */
    private void requestBluetoothPermissions(PluginCall call) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            }, REQUEST_BLUETOOTH_PERMISSIONS);
            return;
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        }, REQUEST_BLUETOOTH_PERMISSIONS);
    }

    /**
     * Performs a blocking read of the TID bank on antenna 1 for the tag ID given, using the shared
     * readAccessParams. It returns null when the SDK throws.
     */
    private TagData readToTag(String value) {
        TagData tagData = null;

        // Configurar campo de antena
        AntennaInfo antennaInfo = new AntennaInfo();
        short[] antennaIds = {1}; // Lista de IDs de antenas a usar
        antennaInfo.setAntennaID(antennaIds);

        try {
            // IDs up to 24 characters pass true and longer ones pass false. For example, a
            // 24-character hex ID passes true and a 32-character one passes false.
            boolean selectTag = value.length() <= 24;
            tagData = reader.Actions.TagAccess.readWait(value, readAccessParams, antennaInfo, selectTag);
        }

        catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
            System.out.println("Error al escribir en el tag: " + e.getMessage());
        }

        return tagData;
    }

    // Configura los parámetros de acceso para leer el banco de memoria TID
    public void configureTidReadParams() {
        readAccessParams.setAccessPassword(0);
        readAccessParams.setCount(0);
        readAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        readAccessParams.setOffset(0);
    }



    // Manejador de eventos del lector (tags leídos y eventos de estado)
    private class EventHandler implements RfidEventsListener {
        @Override
        public void eventReadNotify(RfidReadEvents e) {
            // Pulls up to 100 buffered tags from the reader on each read event, since the event
            // carries no tag data itself.
            TagData[] tags = reader.Actions.getReadTagsEx(100).getTags();

            if (tags != null) {
                for(TagData tag : tags){
                    // Tags with no ID are skipped; each remaining tag produces its own
                    // onTagScanned event.
                    if (tag != null && tag.getTagID() != null){
                        JSObject tagData = new JSObject();
                        tagData.put("tagId", tag.getTagID());
                        tagData.put("rssi", tag.getPeakRSSI());
                        // "tid" holds the memory bank data returned with the tag, filled when a
                        // TID read such as inventoryWithMemoryBank is active.
                        tagData.put("tid", tag.getMemoryBankData());
                        tagData.put("crc", tag.getStringCRC());
                        // The distance and tagNumber keys are present only when the SDK marks the
                        // tag as carrying location info.
                        if (tag.isContainsLocationInfo()) {
                            // Obtener información de localización
                            short relativeDistance = tag.LocationInfo.getRelativeDistance();
                            short tagNumber = tag.LocationInfo.getTagNumber();
                            tagData.put("distance", relativeDistance);
                            tagData.put("tagNumber", tagNumber);
                        }
                        ZebraRfidPlugin.this.notifyListeners("onTagScanned", tagData);
                    }
                }
            }
        }

        @Override
        public void eventStatusNotify(RfidStatusEvents e) {
            STATUS_EVENT_TYPE eventType = e.StatusEventData.getStatusEventType();

            // Manejo de desconexión
            if (eventType == STATUS_EVENT_TYPE.DISCONNECTION_EVENT) {
                Disconnect();
                return;
            }

            // Manejo de eventos del gatillo
            if (eventType == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                HANDHELD_TRIGGER_EVENT_TYPE triggerEventType = e.StatusEventData.HandheldTriggerEventData.getHandheldEvent();
                // Press and release both arrive here. Only HANDHELD_TRIGGER_PRESSED counts as
                // pressed, and any other handheld event type is treated as a release.
                handleTriggerPress(triggerEventType == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
            }
        }
    }

    /**
     * Press starts inventory and sends onScan {scan: true}. Release stops inventory, resets the
     * press counter, sends onScan {scan: false} and clears tagsLeidos.
     */
    private void handleTriggerPress(boolean pressed) {
        try {
            if (pressed) {

                // Example: the first press after a release moves the counter from 0 to 1 and runs
                // the TID read. A second press without a release moves it to 2 and skips the read.
                if (++contador == 1) {
                    inventoryWithMemoryBank();
                }

                // If perform() throws, the catch below swallows it and no onScan event is sent for
                // that press.
                reader.Actions.Inventory.perform();

                JSObject ret = new JSObject();
                ret.put("scan", pressed);
                notifyListeners("onScan", ret);
            } else {
                reader.Actions.Inventory.stop();
                // Resetting the counter here means the next press runs the TID read again.
                contador = 0;
                JSObject ret = new JSObject();
                ret.put("scan", pressed);
                notifyListeners("onScan", ret);
                tagsLeidos.clear();
            }
        }  catch (Exception e) {
            // Manejo de cualquier otra excepción inesperada
        }
    }

}
