-- the start center's question before a portlet is deleted (Yes 8 + No 16)
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('startcntr', 'deleteportlet', 'BMXAA4233W', 'Delete this portlet from your start center?', 24);
