// Stands in for the workflow server's facade home, bound at vso/VCODelegatingFacade: create() makes
// a new session bean of the stand-in server.
package ch.dunes.model.ejb.client.sessions;

import ch.dunes.util.DunesServerException;

import com.vmware.o11n.model.support.IVcoDelegatingFacade;

import standin.StandInServer;

public class VCODelegatingFacadeHome {

	public IVcoDelegatingFacade create() throws DunesServerException {
		return StandInServer.createFacade();
	}
}
