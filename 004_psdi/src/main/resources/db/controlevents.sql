-- the start center's question before a portlet is deleted (Yes 8 + No 16)
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('startcntr', 'deleteportlet', 'BMXAA4233W', 'Delete this portlet from your start center?', 24);
-- a portlet's linked report without a request page (PortletDataInstance.openreport)
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'repappnoxml', 'BMXAA4234E', 'The report has no request page ({0}).');
