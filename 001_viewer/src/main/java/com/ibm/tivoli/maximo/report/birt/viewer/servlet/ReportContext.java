/*
 * Builds the BIRT request context used by both viewer servlets. It makes sure the request carries
 * a viewer attribute bean, using ReportViewerAttributeBean when none exists yet.
 */
package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.context.BirtContext;
import org.eclipse.birt.report.context.ViewerAttributeBean;

public class ReportContext extends BirtContext
{

	public ReportContext( HttpServletRequest request,
			HttpServletResponse response )
	{
		super( request, response );
	}

	protected void __init( )
	{
		// A bean already stored on the request is reused, so repeated context creation in one
		// request shares a single bean.
		bean = (ViewerAttributeBean)request.getAttribute( "attributeBean" ); //$NON-NLS-1$

		if ( bean == null )
		{
			bean = new ReportViewerAttributeBean( request );
		}
		request.setAttribute( "attributeBean", bean ); //$NON-NLS-1$
	}

}
