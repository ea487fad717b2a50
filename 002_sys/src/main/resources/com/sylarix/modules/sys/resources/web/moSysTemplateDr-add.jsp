<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>新增模板明细</title></head>
<body><h3>新增模板明细</h3>
</body></html>
