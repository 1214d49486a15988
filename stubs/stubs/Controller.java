/*
 * Stand-in for the home-control controller (a PLC) that the home control sub-app switches over Wi-Fi.
 * A plain Modbus TCP slave (j2mod) on 192.168.1.200:8000, a test host inside the tests' own network
 * namespace. Its holding registers D3800..D3899 hold one word per device slot (0 no device, 1 off,
 * 2 on, 3 auto); the app's polls read them and its writes change them.
 */
package stubs;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.io.Closeable;
import java.net.InetAddress;

public class Controller implements Closeable {
    public static final String HOST = "192.168.1.200";
    public static final int PORT = 8000;
    static final int D3800 = 3800, SLOTS = 100, UNIT = 1;

    private final SimpleProcessImage image = new SimpleProcessImage(UNIT);
    private final ModbusSlave slave;

    /** Starts serving at once, slot i holding slots[i] and the rest 0 (no device). */
    public Controller(int... slots) throws Exception {
        for (int i = 0; i < SLOTS; i++)
            image.addRegister(D3800 + i, new SimpleRegister(i < slots.length ? slots[i] : 0));
        slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getByName(HOST), PORT, 20, false);
        slave.addProcessImage(UNIT, image);
        slave.open();
    }

    public int get(int slot) {
        return image.getRegister(D3800 + slot).getValue();
    }

    public void set(int slot, int value) {
        image.getRegister(D3800 + slot).setValue(value);
    }

    @Override
    public void close() {
        ModbusSlaveFactory.close(slave);
    }
}
