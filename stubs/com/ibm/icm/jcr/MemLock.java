// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

/** A lock a user took on a node: its owner and type. */
final class MemLock implements com.ibm.icm.jcr.lock.Lock {

	private final String owner;
	private final int type;

	MemLock(String owner, int type) {
		this.owner = owner;
		this.type = type;
	}

	public String getOwner() {
		return owner;
	}

	public int getType() {
		return type;
	}

	public boolean isInternal() {
		return false;
	}

	public String toString() {
		return "Lock[owner=" + owner + ", type=" + type + "]";
	}
}
