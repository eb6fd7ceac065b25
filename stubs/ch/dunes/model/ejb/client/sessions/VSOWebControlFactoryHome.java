// Stands in for the workflow server's web control factory home, bound at vso/VSOWebControlFactory:
// create() hands out the stand-in server's web control factory.
package ch.dunes.model.ejb.client.sessions;

import ch.dunes.model.webcontrol.IVSOWebControlFactory;
import ch.dunes.util.DunesServerException;

import standin.StandInServer;

public class VSOWebControlFactoryHome {

	public IVSOWebControlFactory create() throws DunesServerException {
		return StandInServer.createWebControl();
	}
}
