/*
 * Calls StateDB.ConsumerRegister directly, with no screen involved. It checks that the backend
 * then holds exactly one complaint whose Id is the returned string.
 */
package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import in.norrato.ganeshdarshan.db.StateDB;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 16: a consumer complaint is stored by the backend and its reply's "data" comes back. */
public class ConsumerComplaintTest extends AppTestCase {

	@Test
	public void complaintIsStoredAndItsIdReturned() {
		// Only the name, the description and the eighth argument, which the backend stores as
		// txtlandmark, are checked against the stored record.
		String id = StateDB.ConsumerRegister("Asha Patil", "9800000010", "Noise", "Loud speakers after 10 pm", "Pune",
				"Haveli", "Kasba Peth", "Near the temple", "Kasba Peth Chowk", "");

		List<Map<String, String>> complaints = BackendServer.records("complaint");
		assertEquals(1, complaints.size());
		assertEquals(complaints.get(0).get("Id"), id);
		assertEquals("Asha Patil", complaints.get(0).get("txtname"));
		assertEquals("Loud speakers after 10 pm", complaints.get(0).get("txtdesc"));
		assertEquals("Near the temple", complaints.get(0).get("txtlandmark"));
	}
}
