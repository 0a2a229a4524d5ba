// Plain stand-in for the Metadata Manager server around the repository-view service: its service registry, which the server hands to MMRepositoryViewImpl.init.
package MITI.server.services;

import MITI.server.services.configuration.Configuration;
import MITI.server.services.documenter.EditableModelInternal;
import MITI.server.services.license.License;
import MITI.server.services.lineage.Lineage;
import MITI.server.services.repository.Repository;
import MITI.server.services.repository.RepositoryInternal;
import MITI.server.services.search.Search;

public class Services {

	private final RepositoryInternal repository = new RepositoryInternal();
	private final Configuration configuration = new Configuration();
	private final License license = new License();
	private final EditableModelInternal physicalDataModel = new EditableModelInternal(repository);
	private final Lineage lineage = new Lineage();
	private final Search search = new Search();

	public Repository getRepository() {
		return repository;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public License getLicense() {
		return license;
	}

	public EditableModelInternal getPhysicalDataModel() {
		return physicalDataModel;
	}

	public Lineage getLineage() {
		return lineage;
	}

	public Search getSearch() {
		return search;
	}
}
