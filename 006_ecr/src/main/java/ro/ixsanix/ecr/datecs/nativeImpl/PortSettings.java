/*
 * A mutable holder filled field by field through setters; every int starts at 0 and is stored and
 * returned unchanged, with no check of its range.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

/**
 * Serial port settings: name, speed, data bits, stop bits and parity (gnu.io values).
 */
public class PortSettings {
	private String name;
	private int speed;
	private int dataBits;
	private int stopBits;
	private int pariry;

	public void setName(String name) {
		this.name = name;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDataBits() {
		return dataBits;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	public int getPariry() {
		return pariry;
	}

	public void setPariry(int pariry) {
		this.pariry = pariry;
	}
}
