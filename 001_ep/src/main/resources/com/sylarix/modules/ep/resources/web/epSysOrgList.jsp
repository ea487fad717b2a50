<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>机构列表</title></head>
<body><h3>机构列表</h3>
</body></html>
