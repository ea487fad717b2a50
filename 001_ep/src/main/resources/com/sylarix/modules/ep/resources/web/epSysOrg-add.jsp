<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>新增机构</title></head>
<body><h3>新增机构</h3>
</body></html>
