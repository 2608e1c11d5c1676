/*
 * Package-private contract implemented by both ends of the IPC: send a string to the other side
 * and return its string reply.
 */
package com.selrorix.ipc;

interface FenrovelIPCSyncCallback {

	public String invoke(String word);
}
