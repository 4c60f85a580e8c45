/*
 * Prepares a catalog query by asking the connection's server object for a prepare reply.
 * processMsg then reads that reply, which either records the access plan or throws.
 */
package com.jalleria.reality.realsql;

public class RealPrepareCatalogQuery 
	extends RealPrepareSQLR90
{
    public RealPrepareCatalogQuery(RealSQLStatement sqlStatement,
							String  catalogQuery,
							int     traceFlags)
		throws RealSQLException
	{
		// The super constructor creates debug, which the catch block below needs.
		super(traceFlags);

		try
		{
			prepareMsg = ((RealSQLConnection)sqlStatement.getConnection()).
								getServer().prepareCatalog(catalogQuery);
		}
		catch (RealSQLException realsqle)
		{
			debug.log("RealPrepareCatalogQuery()",RealConstants.NOTICE,
						"Exception caught \"" + realsqle.getMessage() + "\"");
			throw realsqle;
		}

		// throws RealSQLException
		processMsg();
	}
}
